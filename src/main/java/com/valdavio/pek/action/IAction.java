/*
 * Declares dot, the one callback an implementing action must provide.
 */
package com.valdavio.pek.action;

public interface IAction {
	
	/**
	 * 点去音符
	 */
	public void dot();
}
