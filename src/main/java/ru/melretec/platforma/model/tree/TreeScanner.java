/*
 * Scans the Eclipse workspace through JDT and turns annotated Java sources into a navigation tree
 * of TreeItem objects. One pass over a project's source packages returns its @Module annotations.
 * As a side effect, the same pass registers business objects, services, entities and JpaRepository
 * subinterfaces in the shared ItemStore; getTree clears that store first. The modules are grouped
 * into system, subsystem and module items. Module fields, service and business-object fields, and
 * repository and service methods are then matched against the store to hang children under them.
 * Each JDT failure is printed and skipped, leaving that part of the tree empty.
 */
package ru.melretec.platforma.model.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

import ru.melretec.platforma.store.ItemStore;
import ru.melretec.platforma.store.PackageStore;
import ru.melretec.platforma.util.PropertiesReader;

public class TreeScanner {

	private TreeScanner() {
		throw new IllegalStateException("Utility class");
	}
		
	/**
	 * Collects module annotations from every workspace project, open or not; a project whose scan
	 * throws is printed and contributes nothing while the others go on. Unlike getTree it does not
	 * clear ItemStore before the scan registers items.
	 */
	public static List<AnnotationModule> getModuleAnnotations() {
	     
		List<AnnotationModule> annotationList = new ArrayList<>();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
	        
		for (IProject project : root.getProjects()) {
			try {
				annotationList.addAll(getModuleAnnotationsFromIProject(project));
				
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return annotationList;
	}
	
	private static List<AnnotationModule> getModuleAnnotationsFromIProject(IProject project) throws CoreException {
		    
		List<AnnotationModule> annotationList = new ArrayList<>();
		// Only projects with the Java nature are scanned; any other project yields an empty list.
		if (project.isNatureEnabled(JavaCore.NATURE_ID)) {
		        
			IJavaProject javaProject = JavaCore.create(project);	           			        	
            annotationList.addAll(getModuleAnnotationsFromIJavaProject(javaProject));            
		}
		return annotationList;
	}
	

	private static List<AnnotationModule> getModuleAnnotationsFromIJavaProject(IJavaProject javaProject) throws JavaModelException {
        IPackageFragment[] packages = javaProject.getPackageFragments();
        List<AnnotationModule> annotationList = new ArrayList<>();
        for (IPackageFragment mypackage : packages) {
	            
            // getKind reports the kind of the package's root, so packages from jars and other
            // binary roots are skipped, and only source packages are scanned and passed to
            // PackageStore.
            if (mypackage.getKind() == IPackageFragmentRoot.K_SOURCE) {
          	            	
    	        annotationList.addAll(getModuleAnnotationsFromIPackage(mypackage));
    	        PackageStore.INSTANCE.checkProjectStructure(mypackage);  
               }
	        }  	  		      
		return annotationList;
	}
	
	private static List<AnnotationModule> getModuleAnnotationsFromIPackage(IPackageFragment mypackage) throws JavaModelException {
	    
		List<AnnotationModule> annotationList = new ArrayList<>();
		for (ICompilationUnit unit : mypackage.getCompilationUnits()) {

			annotationList.addAll(getModuleAnnotationsFromICompilationUnit(unit));
           }
		
		return annotationList;
	}
	
	private static List<AnnotationModule> getModuleAnnotationsFromICompilationUnit(ICompilationUnit unit) throws JavaModelException {
		
		// getAllTypes includes nested types, so an annotated inner class is registered too. Only
		// @Module annotations end up in the returned list. The other annotations and repository
		// interfaces go into ItemStore under the project name and the type's simple name, which
		// later lets field types be matched by simple name.
		IType[] allTypes = unit.getAllTypes();
		List<AnnotationModule> annotationList = new ArrayList<>();
		String projectName = unit.getJavaProject().getElementName();

		for (IType type : allTypes) {
					
			for (IAnnotation annotation : type.getAnnotations()) {
						
					// Annotations are matched by name alone, and the checks are independent, so a
					// type carrying both @Service and @Entity is registered once per kind.
					if ("Module".equals(annotation.getElementName())) {
						
						AnnotationModule annotationUnit = new AnnotationModule(); 						
						Map<String, String> pair = getAnnotationAttributes(annotation);
						annotationUnit.setSystem(pair.get("system"));
						// A module without a subsystem gets "", so it hangs directly under its system.
						annotationUnit.setSubsystem(pair.getOrDefault("subsystem", ""));
						annotationUnit.setName(pair.get("name"));	
						annotationUnit.setSign(pair.get("sign"));
						annotationUnit.setResource(annotation.getResource());
						annotationList.add(annotationUnit);
					}
					
					if ("BusinessObject".equals(annotation.getElementName())) {
					
						BusinessObjectItem businessItem = new BusinessObjectItem();
						businessItem.setName(getAnnotationAttributes(annotation).get("name"));
						businessItem.setResource(annotation.getResource());
						businessItem.setType(type.getFullyQualifiedName());						
						ItemStore.INSTANCE.put(projectName, businessItem, type.getElementName());						
					}
					
					if ("Service".equals(annotation.getElementName())) {						
						
						ServiceItem serviceItem = new ServiceItem();
						serviceItem.setName(type.getElementName());
						serviceItem.setResource(annotation.getResource());
						serviceItem.setType(type.getFullyQualifiedName());
						ItemStore.INSTANCE.put(projectName, serviceItem, type.getElementName());
					}
					
					if ("Entity".equals(annotation.getElementName())) {						
				
						EntityItem entityItem = new EntityItem();
						// The name attribute wins when present: @Entity(name = "users") on class
						// User shows as "users", a bare @Entity shows as "User"; the store key
						// stays "User" either way.
						String tableName = getAnnotationAttributes(annotation).get("name");
						entityItem.setName(tableName == null ? type.getElementName() : tableName);
						entityItem.setResource(annotation.getResource());
						entityItem.setType(type.getFullyQualifiedName());
						ItemStore.INSTANCE.put(projectName, entityItem, type.getElementName());
					}						
				} 
								
			for (String superInterface : type.getSuperInterfaceNames()) {
								
					// Compare the interface name without its generic arguments
					if ("JpaRepository".equals(superInterface.replaceAll("<.*", ""))
					      && !ItemStore.INSTANCE.contains(projectName, RepositoryItem.class, type.getElementName())) {

						// For a superinterface written "JpaRepository<User, Long>" the replace
						// leaves "JpaRepository". When a repository of that simple name is already
						// registered for the project, the first one is kept. Unlike the annotated
						// items, its resource is the type's own resource and no type name is set.
						RepositoryItem repositoryItem = new RepositoryItem();
						repositoryItem.setName(type.getElementName());
						repositoryItem.setResource(type.getResource());
						ItemStore.INSTANCE.put(projectName, repositoryItem, type.getElementName());						
			            }
			}   		
		}				
		return annotationList;
	}
	
	/**
	 * Maps each attribute name to its value. If the model cannot be read, the pairs gathered so
	 * far, possibly none, are returned, and callers then get null for the missing names.
	 */
	private static Map<String, String> getAnnotationAttributes(IAnnotation annotation) {
		
		Map<String, String> map = new HashMap<>();		
		try {
			for (IMemberValuePair pair : annotation.getMemberValuePairs()) {				
				map.put(pair.getMemberName(), (String)pair.getValue());
			}
			
		} catch (JavaModelException e) {
			
			e.printStackTrace();
		}	
		return map;	
	}
	
	/**
	 * Builds the system, subsystem and module hierarchy and returns it flat, with children before
	 * their parents: for each system, its modules, then each non-empty subsystem after its own
	 * modules, then the system item itself. For modules (A, "", m1) and (A, S, m2) this puts m1
	 * under A, m2 under S and S under A, with A last. Systems and subsystems come in HashMap
	 * order. Only system items are left without a parent, which getTree uses to attach them to the
	 * project.
	 */
	public static List<TreeItem> getTreeFromModuleAnnotation(List<AnnotationModule> annotationList) {
		
		List<TreeItem> tree = new ArrayList<>();	
		// groupingBy does not accept a null key, so each module needs a system attribute; the
		// subsystem already defaults to "" in the scan.
		Map<String, Map<String, List<AnnotationModule>>> annotationMap =	annotationList.stream()	
				.collect( Collectors.groupingBy(AnnotationModule::getSystem, 
						Collectors.groupingBy(AnnotationModule::getSubsystem)));
		
		for (String system : annotationMap.keySet()) {
			
			SystemItem systemItem = new SystemItem();
			systemItem.setName(system);			
			for (String subsystem : annotationMap.get(system).keySet()) {
				
				SubsystemItem subsystemItem = new SubsystemItem();			
				subsystemItem.setName(subsystem);
				subsystemItem.setParent(systemItem);				
				for (AnnotationModule annotation : annotationMap.get(system).get(subsystem)) {
					
					ModuleItem moduleItem = new ModuleItem();
					moduleItem.setName(annotation.getName());
					moduleItem.setSign(annotation.getSign());
					moduleItem.setResource(annotation.getResource());					
					// The "" group holds modules declared without a subsystem; they become direct
					// children of the system, and no subsystem item is added for that group.
					if("".equals(subsystemItem.getName())) {
																
						moduleItem.setParent(systemItem);
						systemItem.addChild(moduleItem);			
					} else {
						
						moduleItem.setParent(subsystemItem);
						subsystemItem.addChild(moduleItem);
					}					
					tree.add(moduleItem);								
				}				
				if(!"".equals(subsystemItem.getName())) {
					
					systemItem.addChild(subsystemItem);
					subsystemItem.setParent(systemItem);
					tree.add(subsystemItem);					
				}								
			}			
			tree.add(systemItem);	
		}		
		return tree;
	}
	
	/**
	 * Builds one tool item per property; the icon path comes from the lowercased name, so "Users"
	 * gives "icons/users16.png". The root item is appended last, after its children. When the
	 * properties cannot be read the list is empty, and the rest of the tree is still built.
	 */
	public static List<TreeItem> getAdminTree(String projectName) {
				
		AdminRootItem rootAdminTreeItem = new AdminRootItem();
		rootAdminTreeItem.setName("Администрирование");
		List<TreeItem> adminSection = new ArrayList<>();		
		PropertiesReader propertiesReader = null;
		
		try {
			propertiesReader = new PropertiesReader(projectName);
			
		} catch (CoreException e) {
			
			e.printStackTrace();
			// With no readable properties even the root item is missing, so getTree attaches no
			// administration node to that project.
			return adminSection;
		}
		
		for (String propName : propertiesReader.getAllPropertyNames()) {
			
			AdminToolItem adminTreeItem = new AdminToolItem(String.format("icons/%s16.png", propName.toLowerCase()),
					propertiesReader.getProperty(propName));
			adminTreeItem.setName(propName);
			adminTreeItem.setParent(rootAdminTreeItem);
			adminSection.add(adminTreeItem);
			rootAdminTreeItem.addChild(adminTreeItem);
		}
		adminSection.add(rootAdminTreeItem);		
		return adminSection;
	}
		
	/**
	 * Rebuilds the whole tree. The map has one entry per open project with at least one module,
	 * keyed by its ProjectItem. Each entry is a flat list: the project first, then administration
	 * items, the module hierarchy, module children, service children and repository methods.
	 * Projects without modules are left out entirely, administration section included.
	 */
	public static Map<TreeItem, List<TreeItem>> getTree() {
    
	    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
	    // Cleared once before any project is scanned; every project's registrations share the
	    // store under their project name, and the child lookups below depend on the scan having
	    // filled it.
	    ItemStore.INSTANCE.clear();	    
        Map<TreeItem, List<TreeItem>> map = new HashMap<>();
        
  	  	for(IProject project : Arrays.asList(projects).stream()
  	  		.filter(IProject::isOpen).collect(Collectors.toList())) {

  	  		List<TreeItem> tree = new ArrayList<>();
  	  		
  	  		ProjectItem projectTreeItem = new ProjectItem();
  	  		projectTreeItem.setName(project.getName());
  			List<TreeItem> treeFromModuleAnnotation = new ArrayList<>();
  			
  			try {
  				
		  	  // The scan has to run before getModulesChildren and getServicesChildren, because it
		  	  // is what fills ItemStore for this project. If it throws, the list stays empty and
		  	  // the project is skipped.
		  	  treeFromModuleAnnotation =	getTreeFromModuleAnnotation(getModuleAnnotationsFromIProject(project));
  		
		  	} catch (CoreException e) {
		  		
		  		e.printStackTrace();
		  	} 
		  	
		  	if(treeFromModuleAnnotation.isEmpty()) continue;
		  	
		  	for(TreeItem item : treeFromModuleAnnotation) {
		  		
		  		// Only system items come back without a parent, so each becomes a direct child of
		  		// the project.
		  		if(item.getParent() == null) {
		  			
		  			item.setParent(projectTreeItem);
		  			projectTreeItem.addChild(item);
		  		}
		  	}
		    List<TreeItem> adminTree = getAdminTree(project.getName());		    
		    
		    for(TreeItem item : adminTree) {
		    	
		    	if(item instanceof AdminRootItem) {
		    		
		    		item.setParent(projectTreeItem);
		    		projectTreeItem.addChild(item);
		    	}
		    }
		    tree.add(projectTreeItem);
		    tree.addAll(adminTree);
		    tree.addAll(treeFromModuleAnnotation);
	        List<TreeItem> moduleChildren =	getModulesChildren(treeFromModuleAnnotation);	     				   
		    tree.addAll(moduleChildren); 
		    // A service or business object held by several modules is expanded once, as the
		    // repositories are below.
		    List<TreeItem> serviceChildren = getServicesChildren(moduleChildren.stream().distinct()
		    		  .collect(Collectors.toList()));
		    tree.addAll(serviceChildren);
		    // Repositories are gathered from the whole tree built so far, which holds those
		    // referenced by modules and by services or business objects; each one is expanded into
		    // its methods.
		    List<TreeItem> repositoryMethodList = getRepositoriesChildren(tree.stream()
		    		  .filter(treeEntry -> treeEntry instanceof RepositoryItem).distinct()
		    		  .collect(Collectors.toList()));
		    tree.addAll(repositoryMethodList);
		    map.put(projectTreeItem, tree);
  		}
  	  	
  	  	return map;
    }		
       	
	private static List<TreeItem> getRepositoriesChildren(List<TreeItem> repositoryList) {

		List<TreeItem> children = new ArrayList<>();		
		for (TreeItem repositoryItem : repositoryList) {

	    	if (!(repositoryItem instanceof RepositoryItem))
		    	continue;

		    // The resource is the repository type's own file; JavaCore.create yields a compilation
		    // unit only for a Java source file, and anything else is skipped.
		    IJavaElement element = JavaCore.create((IFile)	((ResourceItem) repositoryItem).getResource());
		    
		    	if (element instanceof ICompilationUnit) {
		    		
				    ICompilationUnit compUnit = (ICompilationUnit) element;
					  try {
						  
				    		// getTypes gives top-level types only, so methods of nested types are
				    		// not listed. A failure on one repository is printed and the remaining
				    		// ones are still expanded.
				    		for (IType type : compUnit.getTypes()) {
				    			
				    			addChildMethods(children, repositoryItem, type);
				    		} 
					  } catch (JavaModelException e) {
					    	
					    	e.printStackTrace();
					  }
			    }
		  }
		 return children;
	}

    private static List<TreeItem> getModulesChildren(List<TreeItem> moduleTreeItemList) {
    	
    	List<TreeItem> children = new ArrayList<>();
    	for (TreeItem moduleTreeItem: moduleTreeItemList) {
    		
    		if (!(moduleTreeItem instanceof ModuleItem))
		    	continue;
		    		    
		    IJavaElement element = JavaCore.create(((IFile)((ModuleItem) moduleTreeItem).getResource()));
		    if (element instanceof ICompilationUnit) { 
		    				    
			    ICompilationUnit compUnit = (ICompilationUnit) element;
			    String projectName = compUnit.getJavaProject().getElementName();
			    try {
			    	
			    	for (IType type : compUnit.getTypes()) {
					    		
					    	for (IField field : type.getFields()) {
					    				
					    		// The field's declared type is reduced to its simple name. A field
					    		// of type com.x.UserService gives "UserService" and can match a
					    		// store key, while List<UserService> gives "List<UserService>" and
					    		// matches nothing.
					    		String fieldClass = Signature.getSignatureSimpleName(field.getTypeSignature());
					    		// A class registered both as a service and as a business object is
					    		// attached once, through the business-object branch below.
					    		// Entities are never attached here.
					    		if (ItemStore.INSTANCE.contains(projectName, ServiceItem.class, fieldClass)
					    	        && !ItemStore.INSTANCE.contains(projectName, BusinessObjectItem.class, fieldClass)) {
					    			
					    			TreeItem treeItem = ItemStore.INSTANCE.getData(projectName, ServiceItem.class).get(fieldClass);
						    	    treeItem.setParent(moduleTreeItem);
						    		children.add(treeItem);
						    		moduleTreeItem.addChild(treeItem);					    		
					    		} 
					    		if (ItemStore.INSTANCE.contains(projectName, BusinessObjectItem.class, fieldClass)) {
					    			
					    			TreeItem treeItem = ItemStore.INSTANCE.getData(projectName, BusinessObjectItem.class).get(fieldClass);
						    		treeItem.setParent(moduleTreeItem);
						    		children.add(treeItem);				    	
						    		moduleTreeItem.addChild(treeItem);					    		
							    }
					    		if (ItemStore.INSTANCE.contains(projectName, RepositoryItem.class, fieldClass)) {
					    			
					    			TreeItem treeItem = ItemStore.INSTANCE.getData(projectName, RepositoryItem.class).get(fieldClass);
						    		treeItem.setParent(moduleTreeItem);
						    		children.add(treeItem);				    	
						    		moduleTreeItem.addChild(treeItem);					    		
							    }					    		
					    	}					    		
					 }					    			    		
				 } catch (JavaModelException e) {
					 
					 e.printStackTrace();
				 }
			 }
		}
    	return children;
    }
    
    /**
     * For each service or business object, attaches the repositories its fields reference and then
     * the methods of its top-level types, so repositories precede methods among its children.
     * Other items in the list are ignored.
     */
    private static List<TreeItem> getServicesChildren(List<TreeItem> serviceTreeItemList) {
    	
    	List<TreeItem> children = new ArrayList<>();
    	for (TreeItem serviceItem: serviceTreeItemList) {
    		
    		if (!((serviceItem instanceof ServiceItem) || (serviceItem instanceof BusinessObjectItem)))
		    	continue;
    		    		    
    		IJavaElement element = JavaCore.create(((IFile)((ResourceItem) serviceItem).getResource()));
		    if (element instanceof ICompilationUnit) {
		    				    
			    ICompilationUnit compUnit = (ICompilationUnit) element;
			    String projectName = compUnit.getJavaProject().getElementName();
			    try {
			    	
			    	for (IType type : compUnit.getTypes()) {
					    		
					    	for (IField field : type.getFields()) {
					    				
					    		String fieldClass = Signature.getSignatureSimpleName(field.getTypeSignature());					    	
						    	if (ItemStore.INSTANCE.contains(projectName, RepositoryItem.class, fieldClass)) {
						    		
						    		TreeItem treeItem = ItemStore.INSTANCE.getData(projectName, RepositoryItem.class).get(fieldClass);
						    		treeItem.setParent(serviceItem);
						    		children.add(treeItem);
						    		serviceItem.addChild(treeItem);					    		
								 }								  					    		
					    	}					    	
					    	addChildMethods(children, serviceItem, type);
					} 
				} catch (JavaModelException e) {
					
					e.printStackTrace();
				}
		    }
		}
    	return children;    	
    }   
   
    /**
     * Adds one MethodItem per method of the type, linked both ways to rootItem and appended to
     * children; constructors are included, since getMethods lists them too.
     */
    private static void addChildMethods(List<TreeItem> children, TreeItem rootItem, IType type) throws JavaModelException { 
	    
    	for (IMethod method : type.getMethods()) {
				
	    	MethodItem methodItem = new MethodItem();
	    	// Keep only the parameter list from the readable method signature
	    	String paramTypes = Signature.getSignatureSimpleName(method.getSignature()).replaceAll(".*\\(", "").replaceAll("\\).*", "");
	    	// Greedy matching cuts up to the last "(" and from the following ")". For a readable
	    	// form like "void (int, String)" this leaves "int, String", and with spaces removed
	    	// the item reads "find(int,String)".
	    	methodItem.setName((method.getElementName()+"(" + paramTypes + ")").replaceAll(" ", ""));
	    	// getReturnType gives a type signature, such as "V" for void, not a readable type
	    	// name.
	    	methodItem.setType(method.getReturnType());
	    	methodItem.setResource(method.getResource());
	    	methodItem.setMethod(method);
    		methodItem.setParent(rootItem);
	    	children.add(methodItem);
    		rootItem.addChild(methodItem);
    	}
    }
}
