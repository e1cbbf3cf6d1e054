/*
 * Runs the service wizard through its handler on the project dispatch, then checks the messages,
 * the files written and the refreshed tree. dispatch has one module, Cdo, and an empty service
 * package. createService fills the page's combos and the service name, then presses Finish.
 * treeItem refreshes TreeStore and searches the project's tree for an item by type and name. The
 * tests share the project; one test closes it and reopens it in a finally block.
 */
package ru.melretec.platforma.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.melretec.platforma.TestSupport.answering;
import static ru.melretec.platforma.TestSupport.createProject;
import static ru.melretec.platforma.TestSupport.find;
import static ru.melretec.platforma.TestSupport.press;
import static ru.melretec.platforma.TestSupport.read;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.melretec.platforma.handlers.CreateServiceHandler;
import ru.melretec.platforma.model.tree.ModuleItem;
import ru.melretec.platforma.model.tree.ServiceItem;
import ru.melretec.platforma.model.tree.SystemItem;
import ru.melretec.platforma.model.tree.TreeItem;
import ru.melretec.platforma.store.TreeStore;

/**
 * The service wizard as the menu entry runs it, on the project "dispatch".
 */
public class CreateServiceWizardTest {

	private static IProject dispatch;

	@BeforeClass
	public static void createDispatch() throws Exception {
		// The empty service package gives a new service file a place to go.
		dispatch = createProject("dispatch",
				"ru/dispatch/controller/CdoController.java",
				"package ru.dispatch.controller;\n"
				+ "@Module(system = \"Платформа\", subsystem = \"Учет\", name = \"Cdo\", sign = \"Контур\")\n"
				+ "public class CdoController {\n}\n",
				"ru/dispatch/service/", null).getProject();
	}

	/**
	 * Fills the page as a user does, each combo focused before it is typed in, and finishes. The
	 * choices that the combos offered are added to choices.
	 */
	private static List<String> createService(List<String> choices, String... systemSubsystemModuleService) {
		// Returns the messages that answering recorded, in the order they were shown.
		return answering(() -> new CreateServiceHandler().execute(), dialog -> {
			Composite page = (Composite) dialog.getCurrentPage().getControl();
			List<Combo> combos = find(page, Combo.class);
			// Combo zero lists the projects. The other three are system, subsystem and module, and
			// they take the first three strings.
			combos.get(0).select(Arrays.asList(combos.get(0).getItems()).indexOf("dispatch"));
			for (int i = 1; i < 4; i++) {
				// Each combo gets FocusIn before its items are read, as it would under a user's
				// focus. The items seen at that point go into choices.
				combos.get(i).notifyListeners(SWT.FocusIn, new Event());
				choices.addAll(Arrays.asList(combos.get(i).getItems()));
				// setText accepts free text, so a name that is not among the items, such as a new
				// module, can be entered.
				combos.get(i).setText(systemSubsystemModuleService[i - 1]);
			}
			Text service = find(page, Text.class).get(0);
			service.setText(systemSubsystemModuleService[3]);
			// The service name goes into the text field, and KeyUp lets the page see it as typed.
			service.notifyListeners(SWT.KeyUp, new Event());
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		});
	}

	/**
	 * Refreshes the store first so it reflects the files just written. Returns the first item of
	 * that class with that name, or null if there is none.
	 */
	private static TreeItem treeItem(Class<?> type, String name) {
		TreeStore.INSTANCE.refresh();
		return TreeStore.INSTANCE.getOneProjectTree("dispatch").stream()
				.filter(item -> type.isInstance(item) && name.equals(item.getName())).findFirst().orElse(null);
	}

	@Test
	public void anExistingModuleGainsTheServiceField() throws Exception {
		List<String> choices = new ArrayList<>();
		List<String> messages = createService(choices, "Платформа", "Учет", "Cdo", "PaymentService");

		assertEquals(Arrays.asList("Сервис успешно создан!"), messages);
		// The existing system, subsystem and module must all have been offered.
		assertTrue(choices.toString(), choices.containsAll(Arrays.asList("Платформа", "Учет", "Cdo")));
		String service = read(dispatch.getFile("src/ru/dispatch/service/PaymentService.java"));
		assertTrue(service, service.contains("import org.springframework.stereotype.Service;"));
		// The service class gets Spring's @Service annotation and CRLF line ends.
		assertTrue(service, service.contains("@Service\r\npublic class PaymentService {"));
		String module = read(dispatch.getFile("src/ru/dispatch/controller/CdoController.java"));
		assertTrue(module, module.contains("import ru.dispatch.service.PaymentService;"));
		// The module gains an import and a field named after the class with a lowercase first
		// letter.
		assertTrue(module, module.contains("private PaymentService paymentService;"));
		// After a refresh, the new service sits under the Cdo module.
		assertEquals("Cdo", treeItem(ServiceItem.class, "PaymentService").getParent().getName());
	}

	@Test
	public void aNewModuleIsWrittenWithItsAnnotation() throws Exception {
		// An empty subsystem and a module name the project does not have make the wizard write a
		// new controller.
		List<String> messages = createService(new ArrayList<>(), "Платформа", "", "Billing", "BillingService");

		assertEquals(Arrays.asList("Сервис успешно создан!"), messages);
		String module = read(dispatch.getFile("src/ru/dispatch/controller/BillingController.java"));
		assertTrue(module, module.contains("import ru.melretec.platforma.common.annotation.Module;"));
		// The subsystem attribute is written even when it is empty.
		assertTrue(module, module.contains("@Module(system = \"Платформа\", subsystem = \"\", name = \"Billing\")"));
		assertTrue(module, module.contains("public class BillingController {"));
		assertTrue(module, module.contains("private BillingService billingService;"));
		TreeItem billing = treeItem(ModuleItem.class, "Billing");
		// With an empty subsystem, the module hangs directly under its system in the tree.
		assertTrue(billing.getParent() instanceof SystemItem);
		// The new module's first child is the service.
		assertEquals("BillingService", billing.getChildren().get(0).getName());
	}

	@Test
	public void withoutAnOpenDispatchProjectOnlyAWarningShows() throws Exception {
		// Closing the project instead of deleting it keeps its files for the other tests, and
		// finally reopens it whatever the outcome.
		dispatch.close(null);
		try {
			// If dispatch is not among the offered projects, select(-1) is ignored and the steps
			// still run.
			List<String> messages = createService(new ArrayList<>(), "Платформа", "", "Other", "OtherService");

			// Only the warning is shown; no success message follows it.
			assertEquals(Arrays.asList("Необходимо развернуть dispatch проект"), messages);
		} finally {
			dispatch.open(null);
		}
	}
}
