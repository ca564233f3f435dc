package demo;

import com.lordelin.helper.proc.task.*;

@AfterTask
@NodeHandler(preOperation = "audit")
public class Notify extends BasicNodeHandler {
}
