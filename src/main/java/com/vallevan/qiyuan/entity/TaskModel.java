/*
 * Read-only task bean holding title, important, simple, finish_time and progress strings, an int
 * do_state and the task's item list; it has no setters.
 */
package com.vallevan.qiyuan.entity;

import java.util.List;

/**
 * 任务(含其步骤)
 */
public class TaskModel {

	private String title;
	private String important;
	private String simple;
	private String finish_time;
	private String progress;
	/**
	 * The only int field; all the others are strings.
	 */
	private int do_state;
	private List<TaskItemModel> taskItemModel;

	public List<TaskItemModel> getTaskItemModel() {
		return taskItemModel;
	}

	public String getTitle() {
		return title;
	}

	public String getImportant() {
		return important;
	}

	public String getSimple() {
		return simple;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public String getProgress() {
		return progress;
	}

	public int getDo_state() {
		return do_state;
	}
}
