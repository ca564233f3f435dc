package demo;

import com.lordelin.helper.proc.task.*;

@BeforeTask
@NodeHandler(value = "check", postOperation = "lock")
public class BeforeCheck extends BasicNodeHandler {
}
