/*
 * Drives the Platforma view through the workbench on a project named shop and reads the view's
 * whole tree into a map whose keys are label paths joined with '/'. Setup runs once and writes
 * controllers annotated as modules, along with services, a business object and a repository.
 * showViewTree opens the view, and readTree walks each tree whose root item is the shop project
 * carrying a Platforma model item, expanding items as it goes. The tests check the labels and
 * icons, a refresh after a new source file appears, and that a double click on a method opens and
 * selects it in the Java editor.
 */
package ru.melretec.platforma.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.melretec.platforma.TestSupport.createProject;
import static ru.melretec.platforma.TestSupport.find;
import static ru.melretec.platforma.TestSupport.waitUntil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * The Platforma view as a user opens it from Window > Show View, on a project with modules.
 */
public class PlatformaViewTest {

	/**
	 * The workbench page uses this identifier to find and show the view, so it has to match the
	 * view's registration.
	 */
	private static final String VIEW_ID = "ru.melretec.platforma.view";
	/**
	 * Path of the Cdo module's tree item: project, then system, then subsystem, then the module
	 * name with its sign in parentheses, all taken from the annotation written in createShop.
	 */
	private static final String CDO = "shop/Платформа/Учет/Cdo (Контур данных)";

	/**
	 * Shared by all tests and built once. This is why the refresh test deletes the file it adds:
	 * without that, the count of 28 labels would depend on test order.
	 */
	private static IJavaProject project;

	@BeforeClass
	public static void createShop() throws Exception {
		// Each pair is a path under src and its source. CdoController holds one service, one
		// business object and one repository. AuthController reaches UserService and AuditService
		// through a wildcard import, so UserService sits under two modules.
		project = createProject("shop",
				"ru/shop/controller/CdoController.java",
				"package ru.shop.controller;\n"
				+ "import ru.shop.service.UserService;\n"
				+ "import ru.shop.business.Order;\n"
				+ "import ru.shop.repository.UserRepository;\n"
				+ "@Module(system = \"Платформа\", subsystem = \"Учет\", name = \"Cdo\", sign = \"Контур данных\")\n"
				+ "public class CdoController {\n"
				+ "  private UserService userService;\n"
				+ "  private Order order;\n"
				+ "  private UserRepository userRepository;\n"
				+ "}\n",
				"ru/shop/controller/AuthController.java",
				"package ru.shop.controller;\n"
				+ "import ru.shop.service.*;\n"
				+ "@Module(system = \"Платформа\", name = \"Auth\", sign = \"Вход\")\n"
				+ "public class AuthController {\n"
				+ "  private UserService userService;\n"
				+ "  private AuditService auditService;\n"
				+ "}\n",
				// The second class gives AuditService a repository after its method.
				"ru/shop/service/AuditService.java",
				"package ru.shop.service;\n"
				+ "import ru.shop.repository.UserRepository;\n"
				+ "@Service\n"
				+ "public class AuditService {\n"
				+ "  public void log(String text) {\n"
				+ "  }\n"
				+ "}\n"
				+ "class AuditLog {\n"
				+ "  private UserRepository userRepository;\n"
				+ "}\n",
				"ru/shop/service/UserService.java",
				"package ru.shop.service;\n"
				+ "import ru.shop.repository.UserRepository;\n"
				+ "@Service\n"
				+ "public class UserService {\n"
				+ "  private UserRepository userRepository;\n"
				+ "  public void find(String name, int age) {\n"
				+ "  }\n"
				+ "}\n",
				"ru/shop/business/Order.java",
				"package ru.shop.business;\n"
				+ "@BusinessObject(name = \"Заказ\")\n"
				+ "public class Order {\n"
				+ "}\n",
				"ru/shop/repository/UserRepository.java",
				"package ru.shop.repository;\n"
				+ "public interface UserRepository extends JpaRepository<User, Long> {\n"
				+ "  User findByName(String name);\n"
				+ "}\n");
	}

	/**
	 * Every label of the view's tree by its path from the root, each with its item.
	 */
	private static Map<String, TreeItem> showViewTree() throws Exception {
		// showView creates the view if needed and activates it, so its tree exists before it is
		// read.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW_ID);
		return readTree();
	}

	/**
	 * Reads the tree without reopening the view, so the refresh test can poll it while the tree
	 * changes.
	 */
	private static Map<String, TreeItem> readTree() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// A LinkedHashMap keeps visit order, with parents before their children.
		Map<String, TreeItem> labels = new LinkedHashMap<>();
		for (Tree tree : find(shell, Tree.class)) {
			for (TreeItem item : tree.getItems()) {
				// The Project Explorer shows the project too, with other items.
				if ("shop".equals(item.getText()) && item.getData() instanceof ru.melretec.platforma.model.tree.TreeItem) {
					// The root starts with an empty parent path, so its own key is just shop.
					expand(tree, item, "", labels);
				}
			}
		}
		return labels;
	}

	/**
	 * Walks the tree depth first and keys each item by its parent's path plus its own label. A
	 * path seen twice overwrites the earlier entry, so equal paths count once in the map.
	 */
	private static void expand(Tree tree, TreeItem item, String parentPath, Map<String, TreeItem> labels) {
		String path = parentPath + item.getText();
		labels.put(path, item);
		// Firing SWT.Expand lets a lazy content provider create the children before they are read;
		// setExpanded alone sends no event.
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		// Children are read only after the expand event, so items created on demand are included.
		for (TreeItem child : item.getItems()) {
			expand(tree, child, path + "/", labels);
		}
	}

	@Test
	public void showsModulesWithTheirItemsAndTheAdminSection() throws Exception {
		Map<String, TreeItem> labels = showViewTree();

		// Each of these seven tools must appear under the administration section.
		for (String tool : new String[] { "GitLab", "Sentry", "Zabbix", "ELK", "OpenApi", "SonarQube", "xWiki" }) {
			assertTrue(tool, labels.containsKey("shop/Администрирование/" + tool));
		}
		// A module without a subsystem hangs directly under its system.
		assertTrue(labels.keySet().toString(), labels.containsKey("shop/Платформа/Auth (Вход)"));
		// The repository that UserService holds is shown under the service. Its method is labelled
		// with its name, then its parameter types, then its return type.
		assertTrue(labels.containsKey(CDO + "/UserService/UserRepository/findByName(String) : User"));
		assertTrue(labels.containsKey(CDO + "/UserService/find(String,int) : void"));
		// A business object shows its annotation's name, with the fully qualified class name in
		// parentheses.
		assertTrue(labels.containsKey(CDO + "/Заказ (ru.shop.business.Order)"));
		// The repository that the controller holds directly appears under the module as well.
		assertTrue(labels.containsKey(CDO + "/UserRepository/findByName(String) : User"));
		// Only distinct paths are counted, since the map merges equal ones. The key set is the
		// failure message, so a wrong count prints every label.
		assertEquals(labels.keySet().toString(), 28, labels.size());
		// Methods sort after the other items, whichever comes first in the source.
		assertEquals("UserRepository", labels.get("shop/Платформа/Auth (Вход)/AuditService").getItem(0).getText());
		// A service that two modules hold shows its repository and its method once under each.
		for (String module : new String[] { CDO, "shop/Платформа/Auth (Вход)" }) {
			// The two children are the repository and the find method.
			assertEquals(2, labels.get(module + "/UserService").getItemCount());
			// The repository's one child is findByName.
			assertEquals(1, labels.get(module + "/UserService/UserRepository").getItemCount());
		}

		// Every item must name an image file that exists in the plug-in bundle. FileLocator.find
		// returns null for a missing path, and the icon name serves as the failure message.
		for (TreeItem item : labels.values()) {
			String icon = ((ru.melretec.platforma.model.tree.TreeItem) item.getData()).getImageFileName();
			assertNotNull(icon, FileLocator.find(FrameworkUtil.getBundle(PlatformaView.class), new Path(icon), null));
		}
	}

	@Test
	public void refreshesWhenJavaCodeChanges() throws Exception {
		showViewTree();
		// This adds a module in a new system, Склад, so it can appear only with a new system node
		// above it.
		project.getProject().getFile("src/ru/shop/controller/StockController.java").create(new ByteArrayInputStream(
				("package ru.shop.controller;\n"
				+ "@Module(system = \"Склад\", name = \"Stock\", sign = \"Остатки\")\n"
				+ "public class StockController {\n"
				+ "}\n").getBytes(StandardCharsets.UTF_8)), true, null);

		// Only the Java model's change notice can bring the new module in: the view keeps its focus.
		assertTrue(waitUntil(() -> readTree().containsKey("shop/Склад/Stock (Остатки)")));
		// Deleted at the end so the other tests, which share the project, see its original files.
		project.getProject().getFile("src/ru/shop/controller/StockController.java").delete(true, null);
	}

	@Test
	public void doubleClickOnAMethodOpensItInTheJavaEditor() throws Exception {
		TreeItem method = showViewTree().get(CDO + "/UserService/find(String,int) : void");
		Tree tree = method.getParent();
		// JFace viewers receive a double click as SWT.DefaultSelection, so the item is selected
		// first and the event also carries it.
		tree.setSelection(method);
		Event event = new Event();
		event.item = method;
		tree.notifyListeners(SWT.DefaultSelection, event);

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The editor may open asynchronously, so the display is pumped until an editor is active,
		// for up to ten seconds.
		assertTrue(waitUntil(() -> page.getActiveEditor() != null));
		IEditorPart editor = page.getActiveEditor();
		// The JDT compilation unit editor id shows that the Java editor was chosen rather than a
		// plain text editor.
		assertEquals("org.eclipse.jdt.ui.CompilationUnitEditor", editor.getSite().getId());
		assertEquals("UserService.java", editor.getEditorInput().getName());
		// Index zero is find, the only method UserService declares.
		IMethod find = project.findType("ru.shop.service.UserService").getMethods()[0];
		// The editor's selected text must equal the method's whole source, so the whole method is
		// selected, not just its name.
		assertEquals(find.getSource(), ((StyledText) editor.getAdapter(Control.class)).getSelectionText());
		// Closes the editors without saving, so later tests start with no active editor.
		page.closeAllEditors(false);
	}
}
