/*
 * Adds a nested item list to the inherited fields; it stays null until setList is called.
 */
package com.vallevan.qiyuan.entity;

import java.util.List;

/**
 * 分组字典项：本身的字段同 DictionaryVO，另带下级字典项列表
 */
public class GroupDictionaryVO extends DictionaryVO {
	private List<DictionaryVO> list;

	public List<DictionaryVO> getList() {
		return list;
	}

	public void setList(List<DictionaryVO> list) {
		this.list = list;
	}
}
