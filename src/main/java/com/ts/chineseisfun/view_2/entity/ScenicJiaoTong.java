package com.ts.chineseisfun.view_2.entity;

/**
 * @desc: scenic traffic
 */

public class ScenicJiaoTong {
//	集合景区 交通方式
//	直达 一站直达
//	换乘 主交通区间的站
//	备注
//	一般耗时 时~~分钟
//	起止时间 始发时间~~结束时间
//	花费
//	难易
//	干线下车站
//	支线始末站换乘时间
}
