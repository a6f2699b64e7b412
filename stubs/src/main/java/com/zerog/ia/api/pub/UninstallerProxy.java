// Stand-in for the InstallAnywhere-style uninstaller proxy (installer engine): the same variables
// and services while uninstalling.
package com.zerog.ia.api.pub;

public class UninstallerProxy extends InstallerProxy {
}
