package com.ts.chineseisfun.view_2.entity;

import java.io.Serializable;

/**
 * @desc: spot letter hot
 */
public class ScenicLetterHot implements Serializable{

    /**
     * The class has no fields, so a serialized instance carries no data.
     */
    private static final long serialVersionUID = 1L;

}
