package com.Pelrotix.Pelrotix.lchupdater;

/**
 * Watches the installation and uninstallation of packages.
 */
public interface OnPackagedObserver {
	/**
	 * Callback when a package is installed
	 * @param packageName packaged name
	 * @param result result code of the installation
	 */
	void packageInstalled(String packageName, int result);
	
	/**
	 * Callback when a package is uninstalled
	 * @param packageName packaged name
	 * @param result result code of the uninstallation
	 */
	void packageDeleted(String packageName, int result);
}
