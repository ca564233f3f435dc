// Stand-in for IntelliJ IDEA's PlatformDataKeys, which the Debian jars lack: the keys are CommonDataKeys'.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {
}
