package com.vallevan.qiyuan.entity;

/**
 * 省/市：字典项的一种
 */
public class ProvenceVO extends DictionaryVO {
}
