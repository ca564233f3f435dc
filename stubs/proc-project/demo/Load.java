package demo;

import com.lordelin.helper.proc.task.*;

@AfterTask
@NodeHandler(value = "load", postOperation = "check")
public class Load extends BasicNodeHandler {
}
