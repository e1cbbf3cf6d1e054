/*
 * Tree leaf that holds an icon path and a link. A double click opens the link in the workbench's
 * external browser. The returned Runnable reads the URL from the first selected node, not from
 * this instance, so it relies on that selection being an AdminToolItem.
 */
package ru.melretec.platforma.model.tree;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Объект администрирования - администрируемая ссылка.
 *
 */
public class AdminToolItem extends TreeUnit {
  /**
   * @param imageFileName Путь до иконки.
   * @param url Ссылка.
   */
  public AdminToolItem(String imageFileName, String url) {
    this.imageFileName = imageFileName;
    this.url = url;
  }

  private String imageFileName;
  private String url;

  @Override
  public String getImageFileName() {
    return imageFileName;
  }

  @Override
  public Runnable getDoubleClickAction(DoubleClickEvent event) {
    return new Runnable() {
      @Override
      public void run() {
        IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
        AdminToolItem treeItem = (AdminToolItem) thisSelection.getFirstElement();
        try {
          PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
              .openURL(new URL(treeItem.getUrl()));
        } catch (PartInitException | MalformedURLException e) {
          e.printStackTrace();
        }
      }
    };
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setImageFileName(String imageFileName) {
    this.imageFileName = imageFileName;
  }

}
