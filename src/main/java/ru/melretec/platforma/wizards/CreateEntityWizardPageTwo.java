/*
 * Second page of an entity-creation wizard. It shows an editable table of field rows (type, Java
 * name, display name, visibility) bound to the list from EntityModelProvider.INSTANCE, with
 * buttons to add and delete rows and a check box that controls completion. createControl resets
 * the provider, builds the viewer and its columns, and then wires the buttons. The buttons change
 * the provider's data and call viewer.refresh so the table re-reads it. Each column pairs a label
 * provider that reads one EntityData property with an editing-support object for that column.
 * Cells open for editing on Enter or a non-right click, and Tab and the arrow keys move between
 * them.
 */
package ru.melretec.platforma.wizards;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import ru.melretec.platforma.model.entity.EntityData;
import ru.melretec.platforma.model.entity.EntityModelProvider;
import ru.melretec.platforma.model.entity.FieldJavaNameEditingSupport;
import ru.melretec.platforma.model.entity.FieldShowNameEditingSupport;
import ru.melretec.platforma.model.entity.TypeEditingSupport;
import ru.melretec.platforma.model.entity.VisibilityEditingSupport;

/**
 * Создание новой сущности.<br>
 * Шаг 2. Заполнение полей
 * 
 */
public class CreateEntityWizardPageTwo extends WizardPage {
	private Composite container;
	/**
	 * Null until createControl runs createViewer, so setFocus or getViewer called earlier would
	 * throw or return null.
	 */
	private TableViewer viewer;

	public CreateEntityWizardPageTwo() {
		super(" Шаг 2");
		setTitle(" Шаг 2");
		setDescription("Заполнение полей таблицы. Поле Id вводить не требуется.");
	}

	/**
	 * The container passed here is replaced when createControl builds the page.
	 */
	public CreateEntityWizardPageTwo(String pageName, Composite container) {
		super(pageName);
		this.container = container;
	}

	public void createControl(Composite parent) {
		// Runs before createViewer reads getEntityData, so the table's first input is the
		// provider's state after this call.
		EntityModelProvider.INSTANCE.clear(); // new entity
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;

		// center table
		createViewer(container);

		// add button
		Button addButton = new Button(container, SWT.PUSH);
		addButton.setText("Добавить");
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// add row
				EntityModelProvider.INSTANCE.addRow();
				// refresh makes the ArrayContentProvider read the input again before a row is
				// selected; the index selected is size() - 1, so if size() returns 5, row index 4
				// is selected.
				viewer.refresh();
				// focus on new row
				viewer.getTable().setSelection(EntityModelProvider.INSTANCE.size() - 1);
				viewer.getTable().setFocus();
			}
		});

		// delete button
		Button deleteButton = new Button(container, SWT.PUSH);
		deleteButton.setText("Удалить");
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = viewer.getSelection();
				// remove row
				if (selection != null && selection instanceof IStructuredSelection) {
					List<EntityData> entityData = EntityModelProvider.INSTANCE.getEntityData();
					IStructuredSelection sel = (IStructuredSelection) selection;
					for (Iterator<EntityData> iterator = sel.iterator(); iterator.hasNext();) {
						EntityData entity = iterator.next();
						entityData.remove(entity);
					}
				} else {
					return;
				}
				// After removal the last row is selected; if the list is empty, size() - 1 is -1
				// and nothing ends up selected.
				viewer.refresh();
				// focus on last row
				viewer.getTable().setSelection(EntityModelProvider.INSTANCE.size() - 1);
				viewer.getTable().setFocus();
			}
		});

		// check box
		Button checkButton = new Button(container, SWT.CHECK);
		checkButton.setText("Завершить мастер создания таблицы");
		checkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// The page counts as complete exactly while the box is ticked, so the wizard can
				// finish only after the user confirms.
				if (checkButton.getSelection()) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});

		setControl(container);
		// Starts incomplete to match the unticked box, and setFocus moves keyboard focus into the
		// table.
		setPageComplete(false);
		setFocus();
	}

	private void createViewer(Composite parent) {
		// MULTI allows several rows to be selected for the delete button, and FULL_SELECTION
		// highlights whole rows instead of single cells.
		viewer = new TableViewer(parent,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		createColumns(parent, viewer);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		viewer.setContentProvider(new ArrayContentProvider());
		// get the content for the table viewer
		viewer.setInput(EntityModelProvider.INSTANCE.getEntityData());

		// Keeps track of the focused cell and draws its highlight, giving keyboard navigation and
		// editor activation a current cell.
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
				viewer, new FocusCellOwnerDrawHighlighter(viewer));

		// enable the cell editor by single click or Enter, but not by right click
		ColumnViewerEditorActivationStrategy activationSupport =
				new ColumnViewerEditorActivationStrategy(viewer) {
			// Only key presses and selecting mouse clicks pass the first check; a key then opens
			// the editor only if it is Enter, so typing 'a' returns false, and a mouse click opens
			// it unless it is button 3 (right click).
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				if (event.eventType != ColumnViewerEditorActivationEvent.KEY_PRESSED
						&& event.eventType != ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION) {
					return false;
				}

				final EventObject source = event.sourceEvent;

				if (source instanceof KeyEvent) {
					return ((KeyEvent) source).keyCode == SWT.CR;
				}

				if (source instanceof MouseEvent) {
					return ((MouseEvent) source).button != 3;
				}

				return true;
			}
		};

		// Tab moves across editable cells and wraps to the neighbouring row, vertical arrows move
		// between rows, and KEYBOARD_ACTIVATION lets the strategy above see key events.
		TableViewerEditor.create(viewer, focusCellManager, activationSupport,
				ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
				| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);

		// The table fills and takes spare space in both directions, so it gets the room left over
		// by the buttons and check box.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		viewer.getControl().setLayoutData(gridData);
	}

	public TableViewer getViewer() {
		return viewer;
	}

	private void createColumns(final Composite parent, final TableViewer viewer) {
		String[] titles = { "Тип поля", "Java имя", "Отображаемое имя", "Видимость" };
		// Widths are in pixels and match titles by index, so the Java name column starts 160 wide.
		int[] bounds = { 120, 160, 160, 100 };

		// Type Name column
		TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				EntityData e = (EntityData) element;
				return e.getType();
			}
		});
		// getPreviousPage is read once, while the columns are built during createControl.
		col.setEditingSupport(new TypeEditingSupport(viewer, getPreviousPage()));

		// Java Field Name column
		col = createTableViewerColumn(titles[1], bounds[1], 1);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				EntityData e = (EntityData) element;
				return e.getJavaName();
			}
		});
		col.setEditingSupport(new FieldJavaNameEditingSupport(viewer));

		// Show Field Name column
		col = createTableViewerColumn(titles[2], bounds[2], 2);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				EntityData e = (EntityData) element;
				return e.getShowName();
			}
		});
		col.setEditingSupport(new FieldShowNameEditingSupport(viewer));

		// Visibility column
		col = createTableViewerColumn(titles[3], bounds[3], 3);
		col.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				EntityData e = (EntityData) element;
				// Visibility is shown by its constant's name().
				return e.getVisibility().name();
			}
		});
		col.setEditingSupport(new VisibilityEditingSupport(viewer));
	}

	/**
	 * Columns appear left to right in creation order, and the user can then resize them or drag
	 * them into a new order.
	 */
	private TableViewerColumn createTableViewerColumn(String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

}
