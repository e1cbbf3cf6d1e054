/*
 * Shows TreeStore's items as a tree in a workbench part and keeps it current. The content provider
 * reads TreeStore.INSTANCE, the label provider draws each TreeItem's styled name and bundle icon,
 * and a comparator fixes the order. When JDT reports a Java change, the listener reloads the store
 * and posts a broker event, and onJavaElementChanged then refreshes the viewer on the UI thread.
 * Gaining focus also reloads the store and refreshes the viewer. A double-click runs the first
 * selected item's own action later on the display thread.
 */
package ru.melretec.platforma.ui.parts;

import static ru.melretec.platforma.util.Constants.JAVA_ELEMENT_CHANGED;

import java.net.URL;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;

import ru.melretec.platforma.model.tree.AdminRootItem;
import ru.melretec.platforma.model.tree.MethodItem;
import ru.melretec.platforma.model.tree.ProjectItem;
import ru.melretec.platforma.model.tree.TreeItem;
import ru.melretec.platforma.store.TreeStore;

public class PlatformaView {

	/**
	 * Used from the JDT listener, which may run off the UI thread, to hand the change over to
	 * onJavaElementChanged.
	 */
	@Inject
	IEventBroker eventBroker;
	private TreeViewer viewer;
	/**
	 * Kept so that dispose removes the same listener instance that createControls added.
	 */
	private IElementChangedListener javaListener;

	@PostConstruct
	public void createControls(Composite parent) {
		// SWT.MULTI allows several rows to be selected, but the double-click handler acts only on
		// the first one.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ViewContentProvider());
		viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new ViewLabelProvider()));
		// Order: an AdminRootItem first, a MethodItem last, whichever argument it is, and other
		// items grouped by simple class name, then by name. Two items of the same class named "b"
		// and "a" show as "a", "b". Two methods are equal, so the stable sort keeps their source
		// order.
		viewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object o1, Object o2) {
				if ((o1 instanceof AdminRootItem) != (o2 instanceof AdminRootItem))
					return o1 instanceof AdminRootItem ? -1 : 1;
				if ((o1 instanceof MethodItem) != (o2 instanceof MethodItem))
					return o1 instanceof MethodItem ? 1 : -1;
				if (o1 instanceof MethodItem)
					return 0;

				TreeItem item1 = (TreeItem) o1;
				TreeItem item2 = (TreeItem) o2;

				if (item1.getClass().getSimpleName().equals(item2.getClass().getSimpleName()))
					return item1.getName().compareTo(item2.getName());
				return item1.getClass().getSimpleName().compareTo(item2.getClass().getSimpleName());
			}
		});

		// getElements passes this input to getChildren, which answers with TreeStore's roots when
		// the item's name is null and with the item's own children otherwise.
		viewer.setInput(new ProjectItem());
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
				TreeItem treeItem = (TreeItem) thisSelection.getFirstElement();
				// asyncExec queues the item's runnable on the display, so it runs after this
				// listener has returned and not inside the click event.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay()
						.asyncExec(treeItem.getDoubleClickAction(event));
			}

		});

		// JDT may notify from a non-UI thread, so the viewer is not touched here. The broker event
		// is handled in onJavaElementChanged, which runs on the UI thread. The listener is removed
		// in dispose.
		JavaCore.addElementChangedListener(javaListener = new IElementChangedListener() {

			@Override
			public void elementChanged(ElementChangedEvent event) {
				// The store is reloaded before the event is posted, so the viewer refresh in
				// onJavaElementChanged reads the new data.
				TreeStore.INSTANCE.refresh();
				eventBroker.post(JAVA_ELEMENT_CHANGED, null);
			}

		});
	}

	class ViewContentProvider implements ITreeContentProvider {
		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			// A null name marks the invisible input item, whose children are TreeStore's roots.
			if (((TreeItem) parentElement).getName() == null) {
				return TreeStore.INSTANCE.getRoots().toArray();
			}
			return ((TreeItem) parentElement).getChildren().toArray();
		}

		@Override
		public Object getParent(Object element) {
			return ((TreeItem) element).getParent();
		}

		@Override
		public boolean hasChildren(Object element) {
			if (!((TreeItem) element).getChildren().isEmpty()) {
				return true;
			} else {
				return false;
			}
		}
	}

	class ViewLabelProvider extends LabelProvider implements IStyledLabelProvider {

		private ResourceManager resourceManager;

		@Override
		public StyledString getStyledText(Object element) {
			return ((TreeItem) element).getStyledStringName();
		}

		/**
		 * Each call asks resourceManager for the image, so every image stays owned by it and is
		 * released when dispose disposes the manager.
		 */
		public Image getImage(Object element) {
			return getResourceManager()
					.createImage(createImageDescriptor(new Path(((TreeItem) element).getImageFileName())));
		}

		@Override
		public void dispose() {
			if (resourceManager != null) {
				resourceManager.dispose();
				resourceManager = null;
			}
		}

		/**
		 * Created on first use; after dispose it is created again if an image is requested.
		 */
		protected ResourceManager getResourceManager() {
			if (resourceManager == null) {
				resourceManager = new LocalResourceManager(JFaceResources.getResources());
			}
			return resourceManager;
		}

		/**
		 * The path is resolved against the bundle that holds this class; FileLocator.find returns
		 * null when no such entry exists.
		 */
		private ImageDescriptor createImageDescriptor(Path path) {
			Bundle bundle = FrameworkUtil.getBundle(ViewLabelProvider.class);
			URL url = FileLocator.find(bundle, path, null);
			return ImageDescriptor.createFromURL(url);
		}
	}

	@Focus
	public void setFocus() {
		viewer.getControl().setFocus();
		// The store is reloaded before the viewer refresh, so the tree shows the store's current
		// state each time the part gains focus.
		TreeStore.INSTANCE.refresh();
		viewer.refresh();
	}

	@PreDestroy
	public void dispose() {
		JavaCore.removeElementChangedListener(javaListener);
	}

	@Inject
	@Optional
	public void onJavaElementChanged(@UIEventTopic(value = JAVA_ELEMENT_CHANGED) Event event) {
		viewer.refresh();
	}
}
