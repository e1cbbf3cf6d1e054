/*
 * Page where the user picks a project, types or picks a system, subsystem and module, and enters a
 * service name. The wizard reads these through the getters when it finishes. Suggestions come from
 * TreeStore.INSTANCE. Each editable combo fills its drop-down from the chosen project's tree only
 * while it has focus, limited to children of the value in the combo above it, and empties the list
 * when focus leaves. Key releases and focus gains re-run isInputCorrect, which marks the page
 * complete once the system, module and service fields are non-empty.
 */
package ru.melretec.platforma.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ru.melretec.platforma.model.tree.ModuleItem;
import ru.melretec.platforma.model.tree.SubsystemItem;
import ru.melretec.platforma.model.tree.SystemItem;
import ru.melretec.platforma.model.tree.TreeItem;
import ru.melretec.platforma.store.TreeStore;

/**
 * Создание нового сервиса
 * 
 */
public class CreateServiceWizardPageOne extends WizardPage {
	private static final String DESCRIPTION =
			"Заполните иерархию и введите имя нового сервиса. Отсутствующие элементы иерархии будут созданы.";
	private static final String STEP_ONE = " Шаг 1";
	private static final String SERVICE_LABEL = "Сервис/Бизнес объект:";
	private static final String MODULE_LABEL = "Модуль:";
	private static final String SUBSYSTEM_LABEL = "Подсистема:";
	private static final String PROJECT_LABEL = "Проект:";
	private static final String SYSTEM_LABEL = "Система:";

	private Combo projectCombo;
	private Combo systemCombo;
	private Combo subsystemCombo;
	private Combo moduleCombo;
	private Text serviceText;
	private Composite container;

	public CreateServiceWizardPageOne() {
		super(STEP_ONE);
		setTitle(STEP_ONE);
		setDescription(DESCRIPTION);
	}

	/**
	 * Every widget and the container passed here are replaced when createControl builds the page.
	 */
	public CreateServiceWizardPageOne(String pageName, Combo projectCombo, Combo systemCombo,
			Combo subsystemCombo, Combo moduleCombo, Text serviceText, Composite container) {
		super(pageName);
		this.projectCombo = projectCombo;
		this.systemCombo = systemCombo;
		this.subsystemCombo = subsystemCombo;
		this.moduleCombo = moduleCombo;
		this.serviceText = serviceText;
		this.container = container;
	}

	@Override
	public void createControl(Composite parent) {
		// Refreshed first so the combos list the current projects and their trees.
		TreeStore.INSTANCE.refresh();

		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		Label projectLabel = new Label(container, SWT.NONE);
		projectLabel.setText(PROJECT_LABEL);

		// Read-only, so the project can only be one of the names from TreeStore.
		projectCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		projectCombo.setText("");
		projectCombo.setItems(TreeStore.INSTANCE.getProjectNames());
		// With exactly one project it is preselected and locked; with none or several the user
		// must choose, and isInputCorrect does not check this field.
		if (TreeStore.INSTANCE.getProjectNames().length == 1) {
			projectCombo.setEnabled(false);
			projectCombo.select(0);
		}
		// This single GridData is set on every input below, so all of them stretch to the page
		// width.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		projectCombo.setLayoutData(gd);

		Label label = new Label(container, SWT.NONE);
		label.setText(SYSTEM_LABEL);
		systemCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER);
		systemCombo.setText("");
		// Completion is checked again on key release, when the typed character is already part of
		// the text.
		systemCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

		});
		systemCombo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				// Clearing the list while keeping the text means the next focus gain rebuilds it
				// from the current project instead of showing a stale list.
				String text = systemCombo.getText();
				systemCombo.removeAll();
				systemCombo.setText(text);
			}

			@Override
			public void focusGained(FocusEvent event) {
				String text = systemCombo.getText();
				// Lists only SystemItem names from the chosen project's tree, sorted in String
				// order; the saved text is put back after setItems, and the next line selects all
				// of it, e.g. range 0..5 for a five-character name.
				systemCombo.setItems(TreeStore.INSTANCE
						.getOneProjectTree(projectCombo.getText()).stream()
						.filter(SystemItem.class::isInstance).map(item -> item.getName()).sorted()
						.toArray(i -> new String[i]));
				systemCombo.setText(text);
				systemCombo.setSelection(new Point(0, text.length()));
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});
		systemCombo.setLayoutData(gd);

		Label subLabel = new Label(container, SWT.NONE);
		subLabel.setText(SUBSYSTEM_LABEL);
		subsystemCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER);
		subsystemCombo.setText("");
		subsystemCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

		});

		subsystemCombo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				String text = subsystemCombo.getText();
				subsystemCombo.removeAll();
				subsystemCombo.setText(text);
			}

			@Override
			public void focusGained(FocusEvent event) {
				String text = subsystemCombo.getText();
				// The null-parent filter comes first so the next filter can call
				// getParent().getName(); a subsystem is offered only under a SystemItem named
				// exactly as the system text, e.g. system text Sales lists only subsystems of a
				// system called Sales.
				subsystemCombo.setItems(TreeStore.INSTANCE
						.getOneProjectTree(projectCombo.getText()).stream()
						.filter(item -> item.getParent() != null)
						.filter(item -> item.getParent().getName().equals(systemCombo.getText())
								&& item.getParent() instanceof SystemItem
								&& item instanceof SubsystemItem)
						.map(TreeItem::getName).sorted().toArray(i -> new String[i]));
				subsystemCombo.setText(text);
				subsystemCombo.setSelection(new Point(0, text.length()));
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});
		subsystemCombo.setLayoutData(gd);

		Label moduleLabel = new Label(container, SWT.NONE);
		moduleLabel.setText(MODULE_LABEL);
		moduleCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER);
		moduleCombo.setText("");
		moduleCombo.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

		});
		moduleCombo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				String text = moduleCombo.getText();
				moduleCombo.removeAll();
				moduleCombo.setText(text);
			}

			@Override
			public void focusGained(FocusEvent event) {
				String text = moduleCombo.getText();
				// Same scheme one level down: ModuleItems whose parent is a SubsystemItem named as
				// the subsystem text; an empty subsystem text matches only a subsystem whose name
				// is empty.
				moduleCombo.setItems(TreeStore.INSTANCE
						.getOneProjectTree(projectCombo.getText()).stream()
						.filter(item -> item.getParent() != null)
						.filter(item -> item.getParent().getName().equals(subsystemCombo.getText())
								&& item.getParent() instanceof SubsystemItem
								&& item instanceof ModuleItem)
						.map(TreeItem::getName).sorted().toArray(i -> new String[i]));
				moduleCombo.setText(text);
				moduleCombo.setSelection(new Point(0, text.length()));
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});
		moduleCombo.setLayoutData(gd);

		Label serviceLabel = new Label(container, SWT.NONE);
		serviceLabel.setText(SERVICE_LABEL);
		serviceText = new Text(container, SWT.SINGLE | SWT.BORDER);
		serviceText.setText("");
		// The service name has no suggestion list, so only key release updates completion here.
		serviceText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				if (isInputCorrect()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

		});
		serviceText.setLayoutData(gd);

		setControl(container);
		// Starts incomplete because the system, module and service fields are empty at this point.
		setPageComplete(false);
	}

	/**
	 * Project and subsystem are not checked, so system A, an empty subsystem, module M and service
	 * S is accepted.
	 */
	private boolean isInputCorrect() {
		if (moduleCombo.getText().isEmpty() || systemCombo.getText().isEmpty()
				|| serviceText.getText().isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * The getters read the live widgets, so they are valid only while the page's controls exist.
	 */
	public String getProjectName() {
		return projectCombo.getText();
	}

	public String getSystemName() {
		return systemCombo.getText();
	}

	public String getSubsystemName() {
		return subsystemCombo.getText();
	}

	public String getModuleName() {
		return moduleCombo.getText();
	}

	public String getServiceName() {
		return serviceText.getText();
	}
}
