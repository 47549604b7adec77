/*
 * Wraps one Terminal reference, which stays null until setTerminal is called.
 */
package com.vallevan.qiyuan.entity;

/**
 * 任务属性
 */
public class TaskAttrs {

	private Terminal terminal;

	public Terminal getTerminal() {
		return terminal;
	}

	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}
}
