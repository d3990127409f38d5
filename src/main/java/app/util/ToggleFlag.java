/*
 * One-way flag: starts false, and enable sets it true with no way back; both methods synchronize
 * so other threads see the change.
 */
package app.util;

public class ToggleFlag {
	private boolean flag = false;

	public synchronized void enable() {
		this.flag = true;
	}

	public synchronized boolean isEnabled() {
		return flag;
	}
}
