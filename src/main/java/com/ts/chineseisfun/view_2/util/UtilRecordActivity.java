package com.ts.chineseisfun.view_2.util;

/** 管理activity：MyApp只创建它，没有别的调用 */
public class UtilRecordActivity {
}
