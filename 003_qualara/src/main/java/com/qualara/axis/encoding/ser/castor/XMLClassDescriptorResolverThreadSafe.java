/*
 * Resolves Castor XML class descriptors by Java class name or by XML element name, keeping results
 * in a nested cache built on concurrent maps. Each lookup checks the cache first: a class marked
 * missing gives null and a cached descriptor is returned directly. Only on a miss is the resolver
 * strategy taken from the internal context, loaded with the current settings, and asked to resolve
 * the class, with the cache passed as the ResolverResults object that receives what it finds.
 * XML-name lookups only read descriptors already in the cache.
 */
package com.qualara.axis.encoding.ser.castor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.castor.xml.BackwardCompatibilityContext;
import org.castor.xml.InternalContext;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.MappingLoader;
import org.exolab.castor.xml.Introspector;
import org.exolab.castor.xml.ResolverException;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.exolab.castor.xml.util.ResolverStrategy;

/**
 * Implementation of XMLClassDescriptorResolver whose internal cache structure supports
 * concurrent accesses.
 *
 */
public class XMLClassDescriptorResolverThreadSafe
implements XMLClassDescriptorResolver {
  /**
   * internalContext starts as this one static object and is not reassigned in this class, so
   * setters such as setClassLoader or setUseIntrospection called on any instance change the
   * settings seen by every instance.
   */
  private static final InternalContext CACHED_INTERNAL_CONTEXT = new BackwardCompatibilityContext();

  /** The internal context. */
  private InternalContext internalContext = CACHED_INTERNAL_CONTEXT;
  /**
   * cleanDescriptorCache swaps in a fresh object instead of clearing this one, which drops
   * descriptors, the XML-name index and the missing-class marks together.
   */
  private DescriptorCache cache = new DescriptorCache();

  /**
   * {@inheritDoc}
   */
 public void addClass(final String className)
  throws ResolverException
  {
    // Resolving fills the cache as a side effect, and the returned descriptor is discarded.
    resolve(className);
  }

  /**
   * {@inheritDoc}
   */
  public void addClass(final Class clazz)
  throws ResolverException
  {
    resolve(clazz);
  }

  /**
   * {@inheritDoc}
   */
  public void addClasses(final String[] classNames)
  throws ResolverException
  {
	  // Names are resolved in array order; a ResolverException stops the loop, and descriptors
	  // resolved before it stay cached.
	  for (int i = 0; i < classNames.length; i++) {
		  String className = classNames[i];
	      addClass(className);
      }
  }

  /**
   * {@inheritDoc}
   */
  public void addClasses(final Class[] clazzes)
  throws ResolverException
  {
	  for (int i = 0; i < clazzes.length; i++) {
		  Class<?> clazz = clazzes[i];
	      addClass(clazz);
      }
  }

  /**
   * {@inheritDoc}
   */
  public void addPackage(final String packageName)
  throws ResolverException
  {
    if ( packageName == null || packageName.length() == 0) {
      String message = "Bad package name.";
      throw new IllegalArgumentException(message);
    }
    // The strategy gets the current settings from getResolverStrategy and then resolves the whole
    // package into the cache.
    getResolverStrategy().resolvePackage(cache, packageName);
  }

  /**
   * {@inheritDoc}
   */
  public void addPackages(final String[] packageNames)
  throws ResolverException
  {
	  for (int i = 0; i < packageNames.length; i++) {
		  String packageName = packageNames[i];
	      addPackage(packageName);
      }
  }

  /**
   * {@inheritDoc}
   */
  public void cleanDescriptorCache() {
    cache = new DescriptorCache();
  }
  /**
   * {@inheritDoc}
   */
  public void loadClassDescriptors(final String location) throws ResolverException {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  public XMLClassDescriptor resolve(final String className)
  throws ResolverException
  {
    return resolve(className, null);
  }


  /**
   * {@inheritDoc}
   */
  public XMLClassDescriptor resolve(final String className,
                                                    final ClassLoader loader)
  throws ResolverException {

    if ( className == null || className.length() == 0) {
      String message = "Bad class name to resolve.";
      throw new IllegalArgumentException(message);
    }

    // A class already marked missing returns null at once, so it is not sent to the strategy
    // again.
    if ( cache.isMissingDescriptor(className) ) {
      return null;
    }
    XMLClassDescriptor desc = cache.getDescriptor(className);
    if ( desc != null ) return desc;
    // With no loader given, getClassLoader(null) uses the context's loader if it is set, otherwise
    // the thread context class loader.
    ClassLoader l = loader;
    if ( l == null ) {
      l = getClassLoader(null);
    }
    ResolverStrategy strategy = getResolverStrategy();
    // The class loader is passed as a strategy property just before resolveClass, so both calls
    // share one lock on the strategy; otherwise another thread could set its own loader in
    // between.
    synchronized (strategy) {
      strategy.setProperty("org.exolab.castor.xml.util.ResolverStrategy.ClassLoader", l);
      // The result can be null when the strategy finds no descriptor for the name.
      desc = (XMLClassDescriptor) strategy.resolveClass(cache, className);
    }

    return desc;
  }

  /**
   * {@inheritDoc}
   */
  public Iterator resolveAllByXMLName(final String xmlName, final String nameSpaceURI,
                                      final ClassLoader loader)
  throws ResolverException {
    if ( xmlName == null || xmlName.length() == 0) {
      String message = "Bad xml name.";
      throw new IllegalArgumentException(message);
    }

    // The namespace and loader arguments are not used; the iterator runs over a copy of the cached
    // list, so later additions do not affect it.
    List<ClassDescriptor> list = cache.getDescriptorList(xmlName);
    return list.iterator();
  }

  /**
   * {@inheritDoc}
   */
  public XMLClassDescriptor resolveByXMLName(final String xmlName, final String namespaceURI,
                                             final ClassLoader loader)
  throws ResolverException {

    if ( xmlName == null || xmlName.length() == 0) {
      String message = "Bad xml name.";
      throw new IllegalArgumentException(message);
    }

    List<ClassDescriptor> possibleMatches = cache.getDescriptorList(xmlName);

    // No cached descriptor with this XML name gives null rather than a resolution attempt.
    if ( possibleMatches.size() == 0 ) {
      return null;
    }

    // A single candidate is returned without comparing its namespace.
    if ( possibleMatches.size() == 1 ) {
      return (XMLClassDescriptor)possibleMatches.get(0);
    }

    // With several candidates the first one whose namespace matches wins, and null and "" count as
    // equal. For example, with "item" cached under "urn:a" and under "", a null namespaceURI
    // returns the second one.
    Iterator<ClassDescriptor> i = possibleMatches.iterator();
    while ( i.hasNext()) {
      XMLClassDescriptor descriptor = (XMLClassDescriptor) i.next();
      if ( this.namespaceEquals(namespaceURI, descriptor.getNameSpaceURI())) {
        return descriptor;
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */

  public void setClassLoader(final ClassLoader loader) {
    internalContext.setClassLoader(loader);
  }

  /**
   * Loader order: the context's loader, then the loader of the given class, then the thread
   * context class loader.
   */
  private ClassLoader getClassLoader(final Class clazz) {
    ClassLoader loader = internalContext.getClassLoader();
    if ( loader == null && clazz != null) {
      loader = clazz.getClassLoader();
    }

    if (loader == null) {
      loader = Thread.currentThread().getContextClassLoader();
    }
    return loader;
  }

  public void setInternalContext(InternalContext internalContext) {
    ;
  }
  
  /**
   * {@inheritDoc}
   */
  public void setIntrospector(Introspector introspector) {
    internalContext.setIntrospector(introspector);
  }

  /**
   * {@inheritDoc}
   */
  public void setLoadPackageMappings(final boolean loadPackageMappings) {
    internalContext.setLoadPackageMapping(loadPackageMappings);
  }

  /**
   * {@inheritDoc}
   */
  public void setResolverStrategy(final ResolverStrategy resolverStrategy) {
    internalContext.setResolverStrategy(resolverStrategy);
  }

  /**
   * initialise the resolver strategy with current settings
   */
  private ResolverStrategy getResolverStrategy() {
    // The settings are pushed onto the strategy on every call, so changes made through the setters
    // take effect at the next resolution.
    ResolverStrategy strategy = internalContext.getResolverStrategy();
    strategy.setProperty("org.exolab.castor.xml.util.ResolverStrategy.LoadPackageMappings",
                         internalContext.getLoadPackageMapping());
    strategy.setProperty("org.exolab.castor.xml.util.ResolverStrategy.useIntrospection",
                         internalContext.getUseIntrospector());
    strategy.setProperty("org.exolab.castor.xml.util.ResolverStrategy.MappingLoader",
                         internalContext.getMappingLoader());
    strategy.setProperty("org.exolab.castor.xml.util.ResolverStrategy.Introspector",
                         internalContext.getIntrospector());

    return strategy;
  }

  /**
   * {@inheritDoc}
   */
  public void setUseIntrospection(final boolean enable) {
    internalContext.setUseIntrospector(enable);
  }

  /**
   * @return the current MappingLoader, might be null.
   */
  public MappingLoader getMappingLoader() {
    return internalContext.getMappingLoader();
  }

  /**
   * Sets the MappingLoader, may be NULL.
   * @param mappingLoader Mapping Loader instance.
   */
  public void setMappingLoader(final MappingLoader mappingLoader) {
    // A non-null loader has each of its descriptors put into the cache under its Java class name,
    // and each is cast to XMLClassDescriptor. A null loader leaves earlier cached entries in
    // place.
    internalContext.setMappingLoader(mappingLoader);
    if ( mappingLoader != null ) {
      Iterator<ClassDescriptor> descriptors = mappingLoader.getDescriptors().iterator();
      while ( descriptors.hasNext()) {
        XMLClassDescriptor descriptor = (XMLClassDescriptor)descriptors.next();
        cache.addDescriptor(descriptor.getJavaClass().getName(), descriptor);
      }
    }
  }

  /**
   * The cache is checked by class name before any loader is chosen. On a miss, the class's own
   * loader is preferred over the thread context loader when the context has none.
   */
  public ClassDescriptor resolve(final Class clazz)
  throws ResolverException
  {
    if (clazz == null) {
      String message = "Null argument to resolve";
      throw new IllegalArgumentException(message);
    }

    if (cache.isMissingDescriptor(clazz.getName())) return null;
    ClassDescriptor desc = cache.getDescriptor(clazz.getName());
    if ( desc != null ) return desc;

    ClassLoader l = getClassLoader(clazz);
    return resolve(clazz.getName(), l);
  }

  /**
   * Null and the empty string count as the same namespace: (null, "") and ("", null) give true,
   * and (null, "urn:a") gives false.
   */
  private boolean namespaceEquals(final String ns1, final String ns2) {
    boolean eq = false;
    if ( ns1 == null ) {
      if (ns2 == null || ns2.length() == 0) return true;
      return false;
    }
    if ( ns2 == null ) {
      if ( ns1.length() == 0 ) return true;
      return false;
    }
    return ns1.equals(ns2);
  }

  /**
   * The descriptor information cache for this class resolver.
   */
  private static class DescriptorCache
      implements ResolverStrategy.ResolverResults {
    /** XML name that is never indexed in the descriptor list map. */
    private static final String INTERNAL_CONTAINER_NAME = "-error-if-this-is-used-";
    /**
     * Maps a Java class name to its resolved descriptor.
     */
    private final Map<String, ClassDescriptor> descriptorMap = new ConcurrentHashMap<String, ClassDescriptor>();
    /**
     * Maps an XML name to every distinct descriptor that has that name; the lists are plain
     * ArrayLists guarded by locking on this map.
     */
    private final Map<String, List<ClassDescriptor>> descriptorListMap = new ConcurrentHashMap<String, List<ClassDescriptor>>();
    /**
     * Used as a set of class names known to have no descriptor; the key and the value are the same
     * name.
     */
    private final Map<String, String> missingTypes = new ConcurrentHashMap<String, String>();

    public DescriptorCache() {
    }

    public void addDescriptor(final String className,
                              final XMLClassDescriptor descriptor)
    {
      // A null descriptor records the class as missing, so later lookups return null without
      // resolving again.
      if ( descriptor == null ) {
        missingTypes.put(className, className);
        return;
      }

      descriptorMap.put(className, descriptor);
      String xmlName = descriptor.getXMLName();

      // Descriptors with no XML name, or with the internal container name, are stored only by
      // class name and never appear in XML-name lookups.
      if ( xmlName == null || xmlName.length() == 0 ) {
        return;
      }
      if ( INTERNAL_CONTAINER_NAME.equals(xmlName)) {
        return;
      }
      // The lock makes the get-then-put of the list atomic and guards the lists, which are not
      // thread-safe; getDescriptorList copies under the same lock.
      synchronized (descriptorListMap) {
        List<ClassDescriptor> descriptorList = descriptorListMap.get(xmlName);
        if ( descriptorList == null ) {
          descriptorList = new ArrayList<ClassDescriptor>();
          descriptorListMap.put(xmlName, descriptorList);
        }
        // Duplicates are found with equals, so one descriptor added twice appears once in the
        // list.
        if ( !descriptorList.contains(descriptor)) {
          descriptorList.add(descriptor);
        }
      }
      // A real descriptor clears any earlier missing mark for the class.
      missingTypes.remove(className);
    }

    public void addAllDescriptors(final Map descriptors)
    {
      // A null or empty map does nothing; each entry goes through addDescriptor, so a null value
      // marks that class as missing.
      if ( descriptors == null || descriptors.isEmpty() ) {
        return ;
      }
      // cache the descriptors in the general descriptor map
      Iterator<String> iter = descriptors.keySet().iterator();
      while ( iter.hasNext()) {
        String clsName = iter.next();
        this.addDescriptor(clsName, (XMLClassDescriptor)descriptors.get(clsName));
      }

    }

    public XMLClassDescriptor getDescriptor(final String className)
    {
      // A missing mark takes precedence over any descriptor stored under the same name.
      if ( missingTypes.get(className) != null) return null;
      return (XMLClassDescriptor)descriptorMap.get(className);
    }

    public List<ClassDescriptor> getDescriptorList(final String xmlName)
    {
      synchronized (descriptorListMap) {
        // Callers get a new list, never the stored one, so they can iterate without the lock while
        // other threads add to the index; an unknown name gives an empty list, never null.
        List<ClassDescriptor> list = descriptorListMap.get(xmlName);
        if ( list == null ) {
          list = new ArrayList<ClassDescriptor>();
        } else {
          list = new ArrayList<ClassDescriptor>(list);
        }
        return list;
      }
    }

    public boolean isMissingDescriptor(final String className)
    {
      return missingTypes.get(className) != null;
    }

  }

}
