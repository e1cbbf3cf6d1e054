/*
 * Builds the first wizard page, where the user picks a project and types the entity class name. It
 * reloads TreeStore before filling the project list, and it allows Next only while the name field
 * is not empty. The wizard then reads the chosen values through getProjectName and getTableName.
 */
package ru.melretec.platforma.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ru.melretec.platforma.store.TreeStore;
import ru.melretec.platforma.util.Constants;

public class CreateEntityWizardPageOne extends WizardPage {

	private static final String PROJECT_LABEL = "Проект:";

	private Combo projectCombo;
	private Text tableName;
	private Composite container;

	public CreateEntityWizardPageOne() {
		super(" Шаг 1");
		setTitle(" Шаг 1");
		setDescription("Ввод параметров таблицы.");
	}

	/**
	 * The given widgets are replaced when createControl builds the page.
	 */
	public CreateEntityWizardPageOne(Combo projectCombo, String pageName, Text tableName, Composite container) {
		super(pageName);
		this.tableName = tableName;
		this.container = container;
		this.projectCombo = projectCombo;
	}

	@Override
	public void createControl(Composite parent) {
		// Reloading first makes the project list below match the current workspace.
		TreeStore.INSTANCE.refresh();
		
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;

		Label projectLabel = new Label(container, SWT.NULL);
		projectLabel.setText(PROJECT_LABEL);

		projectCombo = new Combo(container, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY);
		projectCombo.setText(Constants.EMPTY_STRING);
		projectCombo.setItems(TreeStore.INSTANCE.getProjectNames());
		
		// With exactly one project, that project is selected and the list is locked, so
		// getProjectName returns it without any user choice.
		if (TreeStore.INSTANCE.getProjectNames().length == 1) {
			projectCombo.setEnabled(false);
			projectCombo.select(0);
		}

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		projectCombo.setLayoutData(gd);

		Label label = new Label(container, SWT.NULL);
		label.setText("Имя класса сущности:");

		tableName = new Text(container, SWT.BORDER | SWT.SINGLE);
		tableName.setText(Constants.EMPTY_STRING);
		tableName.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// The page is complete while the name is not empty, so clearing it stops Next again.
				setPageComplete(!tableName.getText().isEmpty());
			}

		});
		tableName.setLayoutData(gd);

		setControl(container);
		// The name starts empty, so Next stays off until a key is released with text in the field.
		setPageComplete(false);
	}

	public String getTableName() {
		return tableName.getText();
	}

	/**
	 * This is the read-only combo's current text, an empty string while no project is selected.
	 */
	public String getProjectName() {
		return projectCombo.getText();
	}

}
