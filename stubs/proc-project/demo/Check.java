package demo;

import com.lordelin.helper.proc.task.*;

@AfterTask
@NodeHandler(value = "check", preOperation = "load", postOperation = "save")
public class Check extends BasicNodeHandler {
}
