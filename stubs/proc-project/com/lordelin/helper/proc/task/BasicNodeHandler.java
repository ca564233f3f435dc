package com.lordelin.helper.proc.task;

public abstract class BasicNodeHandler {
}
