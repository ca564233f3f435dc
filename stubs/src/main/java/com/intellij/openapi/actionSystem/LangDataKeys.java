// Stand-in for IntelliJ IDEA's LangDataKeys, which the Debian jars lack: the keys are CommonDataKeys'.
package com.intellij.openapi.actionSystem;

public class LangDataKeys extends PlatformDataKeys {
}
