// Stand-in for the IntelliJ IDEA host: it opens a source folder as a project in the core Java
// environment, creates an action registered in META-INF/plugin.xml and calls it as the editor
// does, with the caret at the first occurrence of a text in a file.
package standin;

import com.intellij.codeInsight.ContainerProvider;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreJavaFileManager;
import com.intellij.core.JavaCoreApplicationEnvironment;
import com.intellij.core.JavaCoreProjectEnvironment;
import com.intellij.lang.jvm.facade.JvmElementProvider;
import com.intellij.mock.MockProject;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.DefaultLogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaModuleSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFinder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.augment.PsiAugmentProvider;
import com.intellij.psi.impl.JavaClassSupersImpl;
import com.intellij.psi.impl.PsiElementFinderImpl;
import com.intellij.psi.impl.file.impl.JavaFileManager;
import com.intellij.psi.util.JavaClassSupers;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInIde {
    private static final JavaCoreApplicationEnvironment APPLICATION = startApplication();
    private final Project project;
    private final VirtualFile root;

    /** The application, once a run, with the extension points and services that the Java PSI asks for. */
    private static JavaCoreApplicationEnvironment startApplication() {
        // The IDE logs errors rather than throwing them. IntelliJ's icon files are not in the Debian
        // jars, so the icon loader's errors are left out and those icons stay blank.
        Logger.setFactory(category -> new DefaultLogger(category) {
            @Override
            public void error(String message, Throwable t, String... details) {
                if (!category.endsWith("IconLoader")) {
                    System.err.println("ERROR: " + message);
                }
            }
        });
        ExtensionsArea area = Extensions.getRootArea();
        CoreApplicationEnvironment.registerExtensionPoint(area, ContainerProvider.EP_NAME, ContainerProvider.class);
        CoreApplicationEnvironment.registerExtensionPoint(area, PsiAugmentProvider.EP_NAME, PsiAugmentProvider.class);
        CoreApplicationEnvironment.registerExtensionPoint(area, JavaModuleSystem.EP_NAME, JavaModuleSystem.class);
        JavaCoreApplicationEnvironment application = new JavaCoreApplicationEnvironment(Disposer.newDisposable());
        application.registerApplicationService(JavaClassSupers.class, new JavaClassSupersImpl());
        return application;
    }

    /** Opens projectDir, a source root, as a project. */
    public StandInIde(String projectDir) {
        JavaCoreProjectEnvironment environment = new JavaCoreProjectEnvironment(APPLICATION.getParentDisposable(), APPLICATION) {
            @Override
            protected void preregisterServices() {
                registerProjectExtensionPoint(JvmElementProvider.EP_NAME, JvmElementProvider.class);
                registerProjectExtensionPoint(PsiElementFinder.EP_NAME, PsiElementFinder.class);
            }
        };
        MockProject mockProject = environment.getProject();
        JavaFileManager fileManager = JavaFileManager.getInstance(mockProject);
        mockProject.registerService(CoreJavaFileManager.class, (CoreJavaFileManager) fileManager);
        environment.addProjectExtension(PsiElementFinder.EP_NAME, new PsiElementFinderImpl(mockProject, fileManager));
        root = APPLICATION.getLocalFileSystem().findFileByIoFile(new File(projectDir).getAbsoluteFile());
        environment.addSourcesToClasspath(root);
        project = mockProject;
    }

    public Project getProject() {
        return project;
    }

    /** Creates the action registered under id in META-INF/plugin.xml. */
    public static AnAction createAction(String id) throws Exception {
        NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInIde.class.getResourceAsStream("/META-INF/plugin.xml"))
                .getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            if (action.getAttribute("id").equals(id)) {
                return (AnAction) Class.forName(action.getAttribute("class")).getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalArgumentException("No action " + id + " in plugin.xml");
    }

    /**
     * The editor's event for action in path, a file of the project, with the caret at the first occurrence
     * of caretText; withCaret false leaves the caret out and keeps the element selected.
     */
    public AnActionEvent createEvent(AnAction action, String path, String caretText, boolean withCaret) {
        PsiFile file = PsiManager.getInstance(project).findFile(root.findFileByRelativePath(path));
        int offset = file.getText().indexOf(caretText);
        if (offset < 0) {
            throw new IllegalArgumentException(caretText + " is not in " + path);
        }
        PsiElement leaf = file.findElementAt(offset);
        PsiElement literal = PsiTreeUtil.getParentOfType(leaf, PsiLiteralExpression.class, false);
        Map<String, Object> data = new HashMap<>();
        data.put(CommonDataKeys.PROJECT.getName(), project);
        data.put(CommonDataKeys.PSI_FILE.getName(), file);
        data.put(CommonDataKeys.PSI_ELEMENT.getName(), literal != null ? literal : leaf);
        if (withCaret) {
            // This caret answers only getOffset, and any other Caret call throws, unlike an
            // editor's caret.
            data.put(CommonDataKeys.CARET.getName(), Proxy.newProxyInstance(Caret.class.getClassLoader(),
                    new Class<?>[]{Caret.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getOffset")) {
                            return offset;
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }));
        }
        // Only the project, file, element and, when requested, caret are present; any other data
        // key gives null, where the editor supplies more.
        DataContext context = data::get;
        return new AnActionEvent(null, context, "EditorPopup", action.getTemplatePresentation().clone(), null, 0);
    }

    /** Calls update, then actionPerformed on the Swing thread when the action is enabled. */
    public static void perform(AnAction action, AnActionEvent event) throws Exception {
        action.update(event);
        if (event.getPresentation().isEnabled()) {
            SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
        } else {
            System.out.println(action.getClass().getSimpleName() + " is disabled here");
        }
    }

    /** Arguments: project folder, action id, file of the project, caret text. */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: StandInIde PROJECT_DIR ACTION_ID FILE CARET_TEXT");
            System.exit(2);
        }
        AnAction action = createAction(args[1]);
        perform(action, new StandInIde(args[0]).createEvent(action, args[2], args[3], true));
    }
}
