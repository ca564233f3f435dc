package demo;

import com.lordelin.helper.proc.task.*;

public class Finish {

    @AfterTask
    @NodeHandler(value = "save", preOperation = "check")
    public static class Save extends BasicNodeHandler {
    }

    @AfterTask
    @NodeHandler(value = "audit", preOperation = "check")
    public static class Audit extends BasicNodeHandler {
    }
}
