package demo;

import com.lordelin.helper.proc.task.*;

@BeforeTask
@NodeHandler(value = "lock")
public class Lock extends BasicNodeHandler {
}
