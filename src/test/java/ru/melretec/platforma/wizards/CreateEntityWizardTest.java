/*
 * Runs the entity wizard through its menu handler while TestSupport.answering plays the user, then
 * checks the messages shown and the files written. Two projects are created once. store has a
 * module, an existing Client entity and an empty repository package; noRepository has only a
 * module and an empty entity package. The helpers fill page one, add rows to page two through the
 * shared entity model, and press the finishing buttons. Each test closes the wizard by finishing
 * or cancelling, so the blocking handler call returns.
 */
package ru.melretec.platforma.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.melretec.platforma.handlers.CreateEntityHandler;
import ru.melretec.platforma.model.entity.EntityData;
import ru.melretec.platforma.model.entity.EntityModelProvider;
import ru.melretec.platforma.model.entity.Visibility;
import ru.melretec.platforma.store.JavaTypeStore;
import ru.melretec.platforma.store.TreeStore;

/**
 * The entity wizard as the menu entry opens it.
 */
public class CreateEntityWizardTest {

	/**
	 * The same module class goes after each project's own package line.
	 */
	private static final String MODULE = "@Module(system = \"Платформа\", subsystem = \"Учет\", name = \"Cdo\", sign = \"Контур\")\n"
			+ "public class CdoController {\n}\n";

	/**
	 * Has a repository package, so finishing can write both the entity and its repository.
	 */
	private static IProject store;
	/**
	 * Has no repository package, so the wizard must refuse to write anything here.
	 */
	private static IProject noRepository;

	@BeforeClass
	public static void createProjects() throws Exception {
		// A null text after a path ending in '/' only creates the folder, and that is how the
		// empty repository package comes to exist.
		store = createProject("store",
				"ru/store/controller/CdoController.java", "package ru.store.controller;\n" + MODULE,
				"ru/store/entity/Client.java", "package ru.store.entity;\n@Entity\npublic class Client {\n}\n",
				"ru/store/repository/", null).getProject();
		noRepository = createProject("noRepository",
				"ru/bare/controller/CdoController.java", "package ru.bare.controller;\n" + MODULE,
				"ru/bare/entity/", null).getProject();
	}

	/**
	 * Page one: the project and the class name, then Next.
	 */
	private static void pageOne(WizardDialog dialog, String project, String className) {
		// On page one, the first combo lists the projects and the first text field holds the class
		// name.
		Composite page = (Composite) dialog.getCurrentPage().getControl();
		Combo projects = find(page, Combo.class).get(0);
		// select() fires no event, and an index of -1, for a name not listed, is ignored.
		projects.select(Arrays.asList(projects.getItems()).indexOf(project));
		Text name = find(page, Text.class).get(0);
		name.setText(className);
		// setText fires no KeyUp, so the event is sent by hand and the page reacts as it would to
		// typing.
		name.notifyListeners(SWT.KeyUp, new Event());
		press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
	}

	/**
	 * Page two: one row a field, filled as its editing supports fill it.
	 */
	private static void addRow(WizardDialog dialog, String type, String javaName, String showName,
			Visibility visibility) {
		// The add button appends a row to the shared EntityModelProvider list, so the new row is
		// the list's last element.
		press(dialog.getShell(), "Добавить");
		List<EntityData> rows = EntityModelProvider.INSTANCE.getEntityData();
		EntityData row = rows.get(rows.size() - 1);
		// Rows are filled through the model, not through the table's cell editors, and the wizard
		// reads the same list when it finishes.
		row.setType(type);
		row.setFieldJavaName(javaName);
		row.setFieldShowName(showName);
		row.setVisibility(visibility);
	}

	private static void finish(WizardDialog dialog) {
		// Ends table editing first (press ticks the button if it is a check box), and only then is
		// Finish pressed.
		press(dialog.getShell(), "Завершить мастер создания таблицы");
		press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
	}

	/**
	 * Finish, which must leave the wizard open, then Cancel.
	 */
	private static void finishStaysOpen(WizardDialog dialog) {
		finish(dialog);
		// getShell() returns null once the dialog has closed, so a non-null shell shows that
		// Finish left it open. Cancel then closes it so that the handler returns.
		assertNotNull("The wizard closed", dialog.getShell());
		press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
	}

	@Test
	public void finishWritesTheEntityAndItsRepository() throws Exception {
		// The steps run from answering's timer while execute blocks on the open dialog; the
		// message dialog shown after the run is recorded and closed.
		List<String> messages = answering(() -> new CreateEntityHandler().execute(), dialog -> {
			pageOne(dialog, "store", "Person");
			addRow(dialog, "String", "name", "Имя", Visibility.TABLE);
			addRow(dialog, "LocalDate", "birthday", "Рождение", Visibility.DIALOG);
			finish(dialog);
		});

		assertEquals(Arrays.asList("Сущность и репозиторий успешно созданы!"), messages);
		// The entity goes into the package that holds Client and takes the class name from page
		// one.
		String entity = read(store.getFile("src/ru/store/entity/Person.java"));
		assertTrue(entity, entity.startsWith("package ru.store.entity;"));
		// The LocalDate field brings its java.time import.
		assertTrue(entity, entity.contains("import java.time.LocalDate;"));
		assertTrue(entity, entity.contains("public class Person {"));
		// Each field gets an annotation line with its display name and visibility from the row,
		// then CRLF and a tab before the declaration.
		assertTrue(entity, entity.contains("\t@EntityInfo(name = \"Имя\", visibility = ShowIn.TABLE)\r\n\tprivate String name;"));
		assertTrue(entity, entity.contains(
				"\t@EntityInfo(name = \"Рождение\", visibility = ShowIn.DIALOG)\r\n\tprivate LocalDate birthday;"));
		// The repository goes into the existing repository package, named as the class name plus
		// Repository.
		String repository = read(store.getFile("src/ru/store/repository/PersonRepository.java"));
		assertTrue(repository, repository.startsWith("package ru.store.repository;"));
		assertTrue(repository, repository.contains("import ru.store.entity.Person;"));
		assertTrue(repository, repository.contains("public interface PersonRepository extends JpaRepository<Person, Long>"));
	}

	@Test
	public void aClearedClassNameStopsTheWizardGoingOn() {
		answering(() -> new CreateEntityHandler().execute(), dialog -> {
			// Typing a name and then clearing it, each followed by KeyUp, checks that the page
			// recomputes completeness on every key.
			Text name = find((Composite) dialog.getCurrentPage().getControl(), Text.class).get(0);
			name.setText("Person");
			name.notifyListeners(SWT.KeyUp, new Event());
			name.setText("");
			name.notifyListeners(SWT.KeyUp, new Event());
			assertFalse("The page stayed complete", dialog.getCurrentPage().isPageComplete());
			// Cancel is needed because the handler blocks until the dialog closes.
			press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
		});
	}

	@Test
	public void rowsWithAnEmptyOrSpacedNameKeepTheWizardOpen() {
		List<String> messages = answering(() -> new CreateEntityHandler().execute(), dialog -> {
			pageOne(dialog, "store", "Bad");
			// The first row's Java name contains a space, and the second row's display name is
			// empty.
			addRow(dialog, "String", "first name", "Имя", Visibility.TABLE);
			addRow(dialog, "String", "last", "", Visibility.TABLE);
			finishStaysOpen(dialog);
		});

		// Exactly one message is shown, and the entity file below is not written.
		assertEquals(Arrays.asList("Некорректно заполнена информация о полях таблицы!"), messages);
		assertFalse(store.getFile("src/ru/store/entity/Bad.java").exists());
	}

	@Test
	public void anExistingClassNameKeepsTheWizardOpen() throws Exception {
		// Client's text is read before the run, so comparing it afterwards proves the file was not
		// overwritten.
		String client = read(store.getFile("src/ru/store/entity/Client.java"));
		List<String> messages = answering(() -> new CreateEntityHandler().execute(), dialog -> {
			pageOne(dialog, "store", "Client");
			addRow(dialog, "String", "name", "Имя", Visibility.TABLE);
			finishStaysOpen(dialog);
		});

		assertEquals(Arrays.asList("Таблица с таким именем уже существует!"), messages);
		assertEquals(client, read(store.getFile("src/ru/store/entity/Client.java")));
	}

	@Test
	public void aMissingRepositoryPackageWritesNothing() {
		List<String> messages = answering(() -> new CreateEntityHandler().execute(), dialog -> {
			pageOne(dialog, "noRepository", "Person");
			addRow(dialog, "String", "name", "Имя", Visibility.TABLE);
			// Plain finish is used here because this test only checks the message and that no
			// entity file exists, even though the entity package does.
			finish(dialog);
		});

		assertEquals(Arrays.asList("Нарушена консистентность проекта! Не найден пакет repository."), messages);
		assertFalse(noRepository.getFile("src/ru/bare/entity/Person.java").exists());
	}

	@Test
	public void deleteRemovesTheHighlightedRows() {
		List<String> left = new ArrayList<>();
		answering(() -> new CreateEntityHandler().execute(), dialog -> {
			pageOne(dialog, "store", "Rows");
			addRow(dialog, "String", "a", "А", Visibility.TABLE);
			addRow(dialog, "String", "b", "Б", Visibility.TABLE);
			addRow(dialog, "String", "c", "В", Visibility.TABLE);
			// Selects the middle row, b, by index before pressing delete.
			find(dialog.getShell(), Table.class).get(0).setSelection(1);
			press(dialog.getShell(), "Удалить");
			// The names are copied out while the wizard is still open, because Cancel follows.
			EntityModelProvider.INSTANCE.getEntityData().forEach(row -> left.add(row.getJavaName()));
			press(dialog.getShell(), IDialogConstants.CANCEL_LABEL);
		});

		// Only b is gone, and a and c keep their order.
		assertEquals(Arrays.asList("a", "c"), left);
	}

	@Test
	public void typeChoicesAreTheJavaTypesThenTheProjectsEntities() {
		// The tree store is refreshed before any types are requested, so that both projects
		// created here are scanned.
		TreeStore.INSTANCE.refresh();
		List<String> javaTypes = Arrays.asList("Short", "Integer", "Long", "Float", "Double", "BigDecimal", "String",
				"Boolean", "LocalDate", "LocalDateTime");

		// noRepository has no entity classes, so its list is exactly the ten Java types.
		assertEquals(javaTypes, JavaTypeStore.INSTANCE.getTypes("noRepository"));
		List<String> storeTypes = JavaTypeStore.INSTANCE.getTypes("store");
		// The ten Java types come first in this fixed order, and the project's entities follow
		// them.
		assertEquals(javaTypes, storeTypes.subList(0, 10));
		assertTrue(storeTypes.toString(), storeTypes.contains("Client"));
	}
}
