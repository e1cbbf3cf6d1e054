package ru.melretec.platforma;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Test projects in the test workspace, and a user's hand on the dialogs that the code opens.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * A Java project in UTF-8 with a source folder src; each pair is a path under src and its text,
	 * and a path ending in '/' makes an empty package.
	 */
	public static IJavaProject createProject(String name, String... pathsAndTexts) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		project.setDefaultCharset("UTF-8", null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) },
				project.getFolder("bin").getFullPath(), null);
		for (int i = 0; i < pathsAndTexts.length; i += 2) {
			String path = pathsAndTexts[i];
			IFolder folder = src;
			String[] segments = path.split("/");
			int folders = path.endsWith("/") ? segments.length : segments.length - 1;
			for (int s = 0; s < folders; s++) {
				folder = folder.getFolder(segments[s]);
				if (!folder.exists()) {
					folder.create(true, true, null);
				}
			}
			if (!path.endsWith("/")) {
				src.getFile(path).create(new ByteArrayInputStream(pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8)),
						true, null);
			}
		}
		return javaProject;
	}

	public static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Runs the action while a timer plays the user: it hands each wizard dialog that opens to
	 * wizardSteps once, and closes each message dialog. Returns the messages in the order shown; a
	 * failure in the steps closes the wizard and fails the call.
	 */
	public static List<String> answering(Runnable action, Consumer<WizardDialog> wizardSteps) {
		Display display = Display.getCurrent();
		List<String> messages = new ArrayList<>();
		Set<Shell> handled = new HashSet<>();
		boolean[] done = { false };
		Throwable[] failure = { null };
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				if (done[0]) {
					return;
				}
				display.timerExec(100, this);
				for (Shell shell : display.getShells()) {
					if (!shell.isVisible() || !handled.add(shell)) {
						continue;
					}
					if (shell.getData() instanceof MessageDialog) {
						messages.add(labels(shell));
						((MessageDialog) shell.getData()).close();
					} else if (shell.getData() instanceof WizardDialog) {
						try {
							wizardSteps.accept((WizardDialog) shell.getData());
						} catch (RuntimeException | AssertionError e) {
							failure[0] = e;
							((WizardDialog) shell.getData()).close();
						}
					}
				}
			}
		};
		display.timerExec(100, poll);
		try {
			action.run();
		} finally {
			done[0] = true;
		}
		if (failure[0] != null) {
			throw new AssertionError("The wizard steps failed", failure[0]);
		}
		return messages;
	}

	private static String labels(Composite composite) {
		StringBuilder text = new StringBuilder();
		for (Control control : composite.getChildren()) {
			if (control instanceof Label) {
				text.append(((Label) control).getText());
			} else if (control instanceof Composite) {
				text.append(labels((Composite) control));
			}
		}
		return text.toString();
	}

	/**
	 * The controls of that class under the composite, in the order they stand.
	 */
	public static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control control : composite.getChildren()) {
			if (type.isInstance(control)) {
				found.add(type.cast(control));
			}
			if (control instanceof Composite) {
				found.addAll(find((Composite) control, type));
			}
		}
		return found;
	}

	/**
	 * Clicks the button with that text; a check box is ticked first.
	 */
	public static void press(Composite composite, String text) {
		for (Button button : find(composite, Button.class)) {
			if (text.equals(button.getText())) {
				if ((button.getStyle() & SWT.CHECK) != 0) {
					button.setSelection(true);
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/**
	 * Lets the display run until the condition holds, for ten seconds at the most.
	 */
	public static boolean waitUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return true;
	}
}
