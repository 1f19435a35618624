package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence2.export.ExportResult;
import com.eldatra.common.persistence2.export.ExportedObject;
import com.eldatra.common.persistence2.export.ExportedObjectSet;
import com.eldatra.common.persistence2.export.ImportProblemBehaviorEnum;
import com.eldatra.common.persistence2.export.ImportResult;
import com.eldatra.common.persistence2.xml.XmlMarshaller;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.exolab.castor.mapping.MapItem;
import org.exolab.castor.xml.MarshalListener;
import org.exolab.castor.xml.UnmarshalListener;

/**
 *
 * This is an important class and the main portal into the fetch persistence
 * system.  A prominent role is to map keys to file systems paths and file system paths to keys.
 *
 * Uses the singleton design pattern.
 *
 */
public class FileSystemPersistenceManager implements PersistenceManager
{
   private static Logger s_logger = Logger.getLogger( FileSystemPersistenceManager.class );
   /**
    * Built during class initialization, after s_logger, so every caller of getCurrent shares one
    * cache, one mount point registry and one lock.
    */
   private static FileSystemPersistenceManager s_current = newInstance();

   public static FileSystemPersistenceManager getCurrent()
   {
      return s_current;
   }

   private static FileSystemPersistenceManager newInstance()
   {
      return new FileSystemPersistenceManager();
   }

   private XmlMarshaller m_xmlMarshaller;
   private MarshalListener m_marshalListener;
   private UnmarshalListener m_unmarshalListener;
   private MountPointRegistry m_mountPointRegistry;
   private FileInfoBuilder m_fileInfoBuilder;
   private ObjectCache m_cache;

   /**
    * One ReentrantReadWriteLock guards the mount point registry, the object cache, the file info
    * builder and the files written here. The public getters let callers hold it across several
    * calls. Public methods call each other while holding it. That works because the lock is
    * reentrant and a write lock holder may also take the read lock. The reverse does not hold: a
    * thread holding only the read lock that then calls a method taking the write lock, such as
    * load or getFileInfo, blocks forever.
    */
   private final ReadWriteLock m_readWriteLock = new ReentrantReadWriteLock();
   private final Lock m_readLock = m_readWriteLock.readLock();
   private final Lock m_writeLock = m_readWriteLock.writeLock();

   public ReadWriteLock getReadWriteLock()
   {
      return m_readWriteLock;
   }
   public Lock getReadLock()
   {
      return m_readLock;
   }
   public Lock getWriteLock()
   {
      return m_writeLock;
   }

   private ObjectCache getCache()
   {
      return m_cache;
   }
   private XmlMarshaller getXmlMarshaller()
   {
      return m_xmlMarshaller;
   }
   private UnmarshalListener getUnmarshalListener()
   {
      return m_unmarshalListener;
   }
   private MarshalListener getMarshalListener()
   {
      return m_marshalListener;
   }
   private MountPointRegistry getMountPointRegistry()
   {
      return m_mountPointRegistry;
   }
   private FileInfoBuilder getFileInfoBuilder()
   {
      return m_fileInfoBuilder;
   }

   private FileSystemPersistenceManager()
   {
      super();

      m_cache = new ObjectCache();
      m_mountPointRegistry = new MountPointRegistry();
      m_fileInfoBuilder = new FileInfoBuilder( this );
      m_xmlMarshaller = new XmlMarshaller();
      // todo: use Castor's .postmarshall and .preunmarshall methods instead?
      m_marshalListener = new MarshalListener()
      {
         /** Called at the start of marshalling. */
         public boolean preMarshal( Object o )
         {
            // allow marshalling of the object
            return true;
         }
         /** Called at the end of marshalling. */
         public void postMarshal( Object o )
         {
         }
      };
      // todo: use Castor's .postmarshall and .preunmarshall methods instead?
      m_unmarshalListener = new UnmarshalListener()
      {
         /** Called when an object is about to be unmarshalled.  Post-attribute handling.
          *
          * @param object object that has gone through attribute processing
          */
         public void attributesProcessed( Object object )
         {
         }

         /** Called after a newly created object has been added to its parent context.
          *
          * @param fieldName   a String value whose contents are the field name
          * @param parent      the parent object to which the child is added
          * @param child       the new child object which was created
          */
         public void fieldAdded( String fieldName, Object parent, Object child )
         {
            // Only Model children get an owner, and only when the parent is not a MapItem. A Model
            // whose parent has no ClassDescriptor stops the whole unmarshal.
            if ( ( child instanceof Model ) && ( ! ( parent instanceof MapItem ) ) )
            {
               ClassDescriptor childClassDescriptor = ClassDescriptor.getDescriptor( child.getClass() );
               ClassDescriptor parentClassDescriptor = ClassDescriptor.getDescriptor( parent.getClass() );

               // abort if parent does not have descriptors registered
               if ( parentClassDescriptor == null )
               {
                  String msg = "Analysis needed. Unexpected situation, but may be legitamate: " +
                          "Marshalled Model has a marshalled parent without a ClassDescriptor. " +
                          "parent=" + parent + "   child=" + child + "   fieldName=" + fieldName;
                  throw new FetchRuntimeException( msg );
               }

               // A field without a FieldDescriptor is accepted, but the child's owner is left
               // unset.
               FieldDescriptor fieldDescriptor = parentClassDescriptor.getFieldDescriptor( fieldName, false );
               // field descriptors are not required for all fields.
               if ( fieldDescriptor != null )
               {
                  // Only dependent fields may hold unmarshalled Models, and the child must be the
                  // field's class or a subclass of it. Either violation aborts the load instead of
                  // setting a wrong owner.
                  if ( fieldDescriptor.isIndependent() || fieldDescriptor.isMapKeyIndependent() )
                  {
                     throw new FetchRuntimeException( "Analysis needed. Unexpected situation, but may be legitamate: " +
                             "Marshalled Model has a FieldDescriptor marked independent.  Expected dependent." );
                  }
                  // sanity check
                  if ( ! Classes.isSameAsOrIsSubclassOf( child.getClass(), fieldDescriptor.getFieldClass() ) )
                  {
                     throw new FetchRuntimeException(
                             "Analysis needed. Unexpected situation, but may be legitamate: " +
                             "Marshalled Model is not an instance of the parent FieldDescriptor's type." );
                  }
                  // initialize the child's owner
                  ((Model) child).setOwner( (Model) parent );
               }
            }
         }


         /** Called by the Unmarshaller with the new instantiated object.
          *
          * @param object the new instantiated object
          */
         public void initialized( Object object )
         {
            if ( object instanceof PersistentObject )
            {
               PersistentObject persistentObject = (PersistentObject) object;
               // dont call postLoad here, because dependent objects contained in this object
               // will not be fully initialized at this time
               persistentObject.initializeLoad();
            }
         }

         /** Called by the Unmarshaller after the object is complete.
          *
          * @param object the instantiated object
          */
         public void unmarshalled( Object object )
         {
            if ( object instanceof PersistentObject )
            {
               PersistentObject persistentObject = (PersistentObject) object;
               // call postLoad after the object and all other objects contained within it
               // have been fully loaded
               persistentObject.postLoad();
            }
         }
      };
   }

   public void addMountPoint( MountPoint mountPoint )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         getMountPointRegistry().addMountPoint( mountPoint );
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Objects already cached under this mount point stay cached. Any later path lookup for their
    * keys throws MountPointNotRegisteredException.
    */
   public MountPoint removeMountPoint( String mountPointName )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         return getMountPointRegistry().removeMountPoint( mountPointName );
      }
      finally
      {
         lock.unlock();
      }
   }

   public MountPoint getMountPoint( String mountPointName )
   {
      Lock lock = getReadLock();
      lock.lock();
      try
      {
         return getMountPointRegistry().getMountPoint( mountPointName );
      }
      finally
      {
         lock.unlock();
      }
   }

   public Collection getMountPoints()
   {
      Lock lock = getReadLock();
      lock.lock();
      try
      {
         return getMountPointRegistry().getMountPoints();
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Get the owner if the owner's absolute key is not null.
    * @param factory factory
    * @param ownerAbsoluteKey owner absolute key
    * @return the owner
    */
   private PersistentObject getOwner( PersistentObjectFactory factory, Key ownerAbsoluteKey )
   {
      // Accepts only two combinations. Either the descriptor names an owner class and the key has
      // an owner key of that class or a subclass, or neither has an owner. The owner is loaded
      // through the factory of the key's class, so a subclass owner uses its own factory.
      PersistentObject owner = null;

      // todo: there is duplicate validation here

      Class ownerClassFromFactory = factory.getClassDescriptor().getOwnerClass();
      boolean classIsSupposedToHaveOwner = ( ownerClassFromFactory != null );

      if ( classIsSupposedToHaveOwner && ( ownerAbsoluteKey != null ) )
      {
         // valid
         Class ownerClassFromKey = ownerAbsoluteKey.getObjectClass();

         if ( ! Classes.isSameAsOrIsSubclassOf( ownerClassFromKey, ownerClassFromFactory ) )
         {
            String msg = "Can not load class '" + factory.getPersistentObjectClass() + "' because owner key class is not the same as or a subclass of the descriptor owner class." +
                    " Owner key: '" + ownerAbsoluteKey + "'.  Descriptor owner class: '" + ownerClassFromFactory + "'.";
            throw new FetchRuntimeException( msg );
         }

         PersistentObjectFactory ownerFactory = PersistentObjectFactory.getFactory( ownerClassFromKey );
         owner = ownerFactory.load( ownerAbsoluteKey );
      }
      else if ( classIsSupposedToHaveOwner && ( ownerAbsoluteKey == null ) )
      {
         // invalid
         String msg = "Can not load class '" + factory.getPersistentObjectClass() + "' because descriptor specifies owner class, but owner key is null." +
                    "  Descriptor owner class: '" + ownerClassFromFactory.getName() + "'.";
         throw new FetchRuntimeException( msg );
      }
      else if ( ( ! classIsSupposedToHaveOwner ) && ( ownerAbsoluteKey == null ) )
      {
         // valid, default value
         owner = null;
      }
      else if ( ( ! classIsSupposedToHaveOwner ) && ( ownerAbsoluteKey != null ) )
      {
         // invalid
         String msg = "Can not load class '" + factory.getPersistentObjectClass() + "' because descriptor specifies no owner class, but owner key is not null." +
                    "  Owner key: '" + ownerAbsoluteKey + "'.";
         throw new FetchRuntimeException( msg );
      }
      else
      {
         // Unreachable: the four branches above cover every combination.
         throw new FetchRuntimeException( "Should not be here!" );
      }

      return owner;
   }

   /**
    * A static newInstance(Key, FileInfo, byte[]) on the key's class is preferred and invoked with
    * a null target. Without it, the no-argument constructor is used, and the key, file info and
    * contents are not passed at all. The class comes from the key, not from a factory.
    */
   public PersistentObject newPersistentObjectInstance( Key absoluteKey, FileInfo fileInfo, byte[] fileContents )
   {
      Class persistentClass = absoluteKey.getObjectClass();

      Object[] args = new Object[] { absoluteKey, fileInfo, fileContents };
      Class[] parameterTypes = new Class[] { Key.class, FileInfo.class, byte[].class };
      Method method = ReflectionUtils.getMethod(
              persistentClass, "newInstance", parameterTypes, true );
      if ( method != null )
      {
         return (PersistentObject)ReflectionUtils.invokeMethod(
              method, null, args );
      }
      else
      {
         return (PersistentObject)ReflectionUtils.newInstance( persistentClass );
      }
   }


   /**
    * Takes the write lock even to read, since a cache miss loads from disk and fills the cache.
    * The owner is resolved only on a miss.
    */
   public PersistentObject load( PersistentObjectFactory factory, Key absoluteKey )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // first try to load the object from the cache
         PersistentObject object = loadFromCache( factory, absoluteKey );

         if ( object == null )
         {
            Key ownerAbsoluteKey = absoluteKey.getOwnerKey();

            PersistentObject owner = getOwner( factory, ownerAbsoluteKey );

            Key relativeKey = absoluteKey.getRelativeKey();

            object = loadFromFileSystem( factory, absoluteKey, owner, relativeKey );
         }

         return object;
      }
      finally
      {
         lock.unlock();
      }
   }

   public PersistentObject load( PersistentObjectFactory factory, Key ownerAbsoluteKey, Key relativeKey )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // The absolute key is built before the cache lookup, so a cached object is found without
         // resolving its owner.
         Key absoluteKey = PersistentObjectFactory.buildAbsoluteKey( ownerAbsoluteKey, relativeKey );

         // first try to load the object from the cache
         PersistentObject object = loadFromCache( factory, absoluteKey );

         if ( object == null )
         {
            PersistentObject owner = getOwner( factory, ownerAbsoluteKey );
            object = loadFromFileSystem( factory, absoluteKey, owner, relativeKey );
         }

         return object;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * The given owner is used as it is; no owner class check runs here.
    */
   public PersistentObject load( PersistentObjectFactory factory, PersistentObject owner, Key relativeKey )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         Key absoluteKey = PersistentObjectFactory.buildAbsoluteKey( owner, relativeKey );

         // first try to load the object from the cache
         PersistentObject object = loadFromCache( factory, absoluteKey );

         if ( object == null )
         {
            object = loadFromFileSystem( factory, absoluteKey, owner, relativeKey );
         }

         return object;

      }
      finally
      {
         lock.unlock();
      }
   }

   public PersistentObject load(
           PersistentObjectFactory factory, Key absoluteKey, PersistentObject owner, Key relativeKey )
   {
      // Nothing here checks that absoluteKey matches owner and relativeKey. The cache entry comes
      // from absoluteKey, while the stored owner and relative key come from the other two.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         ClassDescriptor classDescriptor = factory.getClassDescriptor();
         Class persistentClass = classDescriptor.getDescribedClass();

         // first try to load the object from the cache
         PersistentObject object = loadFromCache( factory, absoluteKey );

         if ( object == null )
         {
            object = loadFromFileSystem( factory, absoluteKey, owner, relativeKey );
         }

         return object;
      }
      finally
      {
         lock.unlock();
      }
   }

   private PersistentObject loadFromCache( PersistentObjectFactory factory, Key absoluteKey )
   {
      // Thrown explicitly, so it fires even when JVM assertions are disabled.
      if ( absoluteKey == null )
      {
         throw new AssertionError();
      }

      ClassDescriptor classDescriptor = factory.getClassDescriptor();
      Class persistentClass = classDescriptor.getDescribedClass();

      PersistentObject object = (PersistentObject) getCache().get( persistentClass, absoluteKey );

      return object;
   }

   private PersistentObject loadFromFileSystem(
           PersistentObjectFactory factory, Key absoluteKey, PersistentObject owner, Key relativeKey )
   {
      if ( absoluteKey == null )
      {
         throw new AssertionError();
      }
      if ( relativeKey == null )
      {
         throw new AssertionError();
      }

      // Exact class equality is required, so a key for a subclass of the factory's class is
      // rejected.
      validateRelativeKeyClassMatchesFactory( relativeKey, factory );

      ClassDescriptor classDescriptor = factory.getClassDescriptor();
      Class persistentClass = classDescriptor.getDescribedClass();

      // .setRelativeKey() is explicitly called if castor was not used
      boolean keySetByCastor = false;
      FileInfo fileInfo = null;
      PersistentObject object = null;
      switch ( classDescriptor.getStorageType() )
      {
         case ClassDescriptor.STORAGE_NONE :
         case ClassDescriptor.STORAGE_EMBEDDED :
            // These storage types read nothing, so for them a load always yields an instance,
            // never null.
            object = newPersistentObjectInstance( absoluteKey, fileInfo, null );
            break;
         case ClassDescriptor.STORAGE_FILE :
         case ClassDescriptor.STORAGE_FOLDER_WITH_FILE :
            // STORAGE_FOLDER_WITH_FILE keeps its data in a file inside the object's folder; a missing
            // file indicates that the object does not exist
            String filePath = getKeyAsRealFilePath( absoluteKey );
            if ( classDescriptor.getStorageType() == ClassDescriptor.STORAGE_FOLDER_WITH_FILE )
            {
               // Example: real path "/data/orders/o1" and folder-to-file path "item.xml" read
               // "/data/orders/o1/item.xml".
               filePath = filePath + "/" + classDescriptor.getFolderToFilePath();
            }
            // Nothing is cached for a missing object, so every later load reads the file system
            // again.
            byte[] fileContents = getFileContents( filePath );
            if ( fileContents == null )
            {
               // object does not exist in the file system
               return null;
            }
            // Content type 1 goes through the XML marshaller. Its listener runs initializeLoad and
            // postLoad() and sets the owners of dependent Models, and the relative key is read
            // from the file. Other content types get the raw bytes through
            // newPersistentObjectInstance.
            if ( classDescriptor.getContentType() == 1 )
            {
               keySetByCastor = true;

               // load the object
               XmlMarshaller xmlMarshaller = getXmlMarshaller();
               UnmarshalListener listener = getUnmarshalListener();
               xmlMarshaller.loadMappings( persistentClass );
               try
               {
                  // UTF-8 is always supported, so this catch only satisfies the checked exception.
                  InputStreamReader reader = new InputStreamReader( new ByteArrayInputStream( fileContents ), "UTF-8" );
                  object = (PersistentObject)xmlMarshaller.unmarshall( reader, listener );
               }
               catch ( UnsupportedEncodingException e )
               {
                  throw new FetchRuntimeException( e );
               }
            }
            else
            {
               object = newPersistentObjectInstance( absoluteKey, fileInfo, fileContents );
            }
            break;
         case ClassDescriptor.STORAGE_FOLDER_ONLY :
            // Folder-only existence is judged from FileInfo. This is the only case that passes a
            // non-null fileInfo on to postLoad.
            fileInfo = getFileInfo( absoluteKey );
            if ( fileInfo == null )
            {
               // object does not exist in the file system
               object = null;
            }
            else
            {
               object = newPersistentObjectInstance( absoluteKey, fileInfo, null );
            }
            break;
         default :
            throw new FetchRuntimeException( "Unknown storage type: '" + classDescriptor.getStorageType() + "'" );
      }

      // Key and owner are set before postLoad(fileInfo), and the object is cached only after
      // status 2 is set. So a postLoad that throws leaves nothing in the cache. For XML content,
      // this postLoad(fileInfo) runs in addition to the listener's postLoad().
      if ( object != null )
      {
         if ( keySetByCastor )
         {
            // sanity check that the stored relativeKey is the same as the requested relativeKey
            if ( ! object.getRelativeKey().equals( relativeKey ) )
            {
               throw new FetchRuntimeException( "Stored object's relative key does not match requested relative key." +
                       "   Stored=" + object.getRelativeKey() + ".   Requested=" + relativeKey );
            }
         }
         else
         {
            object.setRelativeKey( relativeKey );
         }
         object.setOwner( owner );
         // call the object's custom init method
         object.postLoad( fileInfo );
         object.getPersistentState().setStatus( 2 );

         // cache the object
         getCache().put( absoluteKey, object );
      }
      return object;
   }

   /**
    * Keys that are not cached are skipped. The result comes from unload(Collection), so it can
    * include dependents of the objects found.
    */
   public Collection unload( PersistentObjectFactory factory, Collection absoluteKeys, boolean clearFileInfoCache )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         Collection objectsToUnload = new ArrayList();
         ClassDescriptor classDescriptor = factory.getClassDescriptor();
         Class persistentClass = classDescriptor.getDescribedClass();

         for ( Iterator iterator = absoluteKeys.iterator(); iterator.hasNext(); )
         {
            Key absoluteKey = (Key) iterator.next();
            PersistentObject object = (PersistentObject) getCache().get( persistentClass, absoluteKey );
            if ( object != null )
            {
               objectsToUnload.add( object );
            }
         }
         Collection unloadedObjects = unload( objectsToUnload, clearFileInfoCache );
         return unloadedObjects;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Returns null, not an empty collection, when the key is not cached.
    */
   public Collection unload( PersistentObjectFactory factory, Key absoluteKey, boolean clearFileInfoCache )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         Collection unloaded = null;
         ClassDescriptor classDescriptor = factory.getClassDescriptor();
         Class persistentClass = classDescriptor.getDescribedClass();

         PersistentObject object = (PersistentObject) getCache().get( persistentClass, absoluteKey );
         if ( object != null )
         {
            unloaded = unload( object, clearFileInfoCache );
         }
         return unloaded;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Only reads the cache, so the read lock is enough.
    */
   public boolean isInCache( PersistentObjectFactory factory, Key absoluteKey )
   {
      Lock lock = getReadLock();
      lock.lock();
      try
      {
         ClassDescriptor classDescriptor = factory.getClassDescriptor();
         Class persistentClass = classDescriptor.getDescribedClass();

         PersistentObject object = (PersistentObject) getCache().get( persistentClass, absoluteKey );
         return ( object != null );
      }
      finally
      {
         lock.unlock();
      }
   }

   public Collection unload( PersistentObject persistentObject, boolean clearFileInfoCache )
   {
      return unload( Collections.singletonList( persistentObject ), clearFileInfoCache );
   }

   public Collection unload( Collection persistentObjects, boolean clearFileInfoCache )
   {
      // Objects leave the cache before references are cleared, so the visit in
      // uninstantiateReferences reaches only objects that stay loaded. The returned set holds the
      // given objects plus their instantiated dependents.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // recurse dependent objects to correctly 'un-set' references, but do not
         // create duplicates (using a set will prevent duplicates)
         Collection objectsToUnload = new HashSet( persistentObjects );

         for ( Iterator iterator = persistentObjects.iterator(); iterator.hasNext(); )
         {
            PersistentObject objectToUnload = (PersistentObject)iterator.next();
            Set dependentObjects = objectToUnload.getPersistentState().getAccessibleDependentObjects(
                    objectToUnload, true, PersistenceEnums.INSTANTIATED );
            objectsToUnload.addAll( dependentObjects );
         }

         // remove objects from cache
         for ( Iterator iterator = objectsToUnload.iterator(); iterator.hasNext(); )
         {
            PersistentObject objectToUnload = (PersistentObject)iterator.next();
            Class persistentClass = objectToUnload.getClassDescriptor().getDescribedClass();
            Key absoluteKey = objectToUnload.getAbsoluteKey();

            PersistentObject unloaded = (PersistentObject) getCache().remove( persistentClass, absoluteKey );

            if ( clearFileInfoCache )
            {
               // The file info cache is addressed by virtual path here, not by the real file path.
               clearFileInfoCache( getKeyAsVirtualPath( absoluteKey ) );
            }
         }

         // un-initialize references to unloaded objects
         uninstantiateReferences( objectsToUnload );

         return objectsToUnload;
      }
      finally
      {
         lock.unlock();
      }
   }

   public Collection unloadInstances( Collection persistentClasses, boolean clearFileInfoCache )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         final Set objectsToUnload = new HashSet();

         ObjectCache.Visitor visitor = new ObjectCache.Visitor()
         {
            public void visit( Object cachedObject )
            {
               objectsToUnload.add( cachedObject );
            }
         };
         // Cached objects are gathered first and unloaded after the visit, so the cache is not
         // changed while it is being visited.
         getCache().visitCachedObjects( visitor, persistentClasses );

         // unload and un-initialize references to unloaded objects
         return unload( objectsToUnload, clearFileInfoCache );
      }
      finally
      {
         lock.unlock();
      }
   }

   public void clearFileInfoCache()
   {
      clearFileInfoCache( null );
   }

   public void clearFileInfoCache( String virtualFilePath )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         getFileInfoBuilder().clearFileInfoMap( virtualFilePath );
      }
      finally
      {
         lock.unlock();
      }
   }

   public void uninstantiateReferences( final Collection objectsToUninstantiate )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         ObjectCache.Visitor visitor = new ObjectCache.Visitor()
         {
            public void visit( Object cachedObject )
            {
               PersistentObject persistentObject = (PersistentObject)cachedObject;
               PersistentState persistentState = persistentObject.getPersistentState();
               persistentState.uninstantiateReferences( cachedObject, objectsToUninstantiate );
            }
         };
         // Visits every cached object, so the cost grows with the cache size, not with the number
         // of objects unloaded.
         getCache().visitCachedObjects( visitor );
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Saves the given object and its instantiated dependent objects.
    *
    * @param persistentObject persistent object
    */
   public void saveOrUpdate( PersistentObject persistentObject )
   {
      saveOrUpdate( Collections.singletonList( persistentObject ) );
   }

   /**
    * Saves the given objects and their instantiated dependent objects.
    *
    * @param persistentObjects objects to save
    */
   public void saveOrUpdate( Collection persistentObjects )
   {
      // The phases run in a fixed order. All objects are checked first, so a null key or a missing
      // owner fails before any file is touched. Removed dependents are deleted next. Then every
      // object and its dependents are saved. Files under old keys are deleted last, so content
      // already exists under the new key before the old copy goes.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         //todo: there is duplicate validation here

         // validate objects
         for ( Iterator iterator = persistentObjects.iterator(); iterator.hasNext(); )
         {
            PersistentObject persistentObject = (PersistentObject)iterator.next();
            Key key = persistentObject.getAbsoluteKey();

            if ( key == null )
            {
               String msg = "Cannot save objects because absolute key is null: '" + persistentObject + "'.";
               throw new FetchRuntimeException( msg );
            }

            ClassDescriptor descriptor = persistentObject.getClassDescriptor();
            if ( descriptor.getOwnerClass() != null )
            {
               if ( persistentObject.getOwner() == null )
               {
                  String msg = "Cannot save objects because a dependent class has null owner: '" + persistentObject + "'.";
                  throw new FetchRuntimeException( msg );
               }
            }
         }

         // LinkedHashSet keeps the first-seen order and drops an object reached from two roots, so
         // it is deleted only once.
         Set instantiatedRemovedDependentObjects = new LinkedHashSet();
         for ( Iterator iterator = persistentObjects.iterator(); iterator.hasNext(); )
         {
            PersistentObject persistentObject = (PersistentObject)iterator.next();
            Set removedObjects = persistentObject.getPersistentState().getRemovedDependentObjects( persistentObject,
                    true, PersistenceEnums.INSTANTIATED, true );
            instantiatedRemovedDependentObjects.addAll( removedObjects );
         }

         for ( Iterator iterator = instantiatedRemovedDependentObjects.iterator(); iterator.hasNext(); )
         {
            PersistentObject removedObject = (PersistentObject)iterator.next();
            deleteSingleObject( removedObject );
         }

         Set instantiatedDependentObjects = new LinkedHashSet();
         Set changedKeys = new LinkedHashSet();
         Set changedKeyOwners = new LinkedHashSet();
         Set changedKeyDependents = new LinkedHashSet();

         for ( Iterator iterator = persistentObjects.iterator(); iterator.hasNext(); )
         {
            PersistentObject persistentObject = (PersistentObject)iterator.next();
            // Each given object is added before its own dependents. Later addAll calls append only
            // objects not yet present and never move existing ones. So changed-key owners and
            // descendants found below land at the end of the save order unless they are already
            // listed.
            instantiatedDependentObjects.add( persistentObject );
            Set dependentObjects = persistentObject.getPersistentState().getDependentObjects(
                    persistentObject, true, PersistenceEnums.INSTANTIATED );
            instantiatedDependentObjects.addAll( dependentObjects );
         }

         for ( Iterator iterator = instantiatedDependentObjects.iterator(); iterator.hasNext(); )
         {
            Object instantiatedDependentObject = iterator.next();
            if ( instantiatedDependentObject instanceof PersistentObject )
            {
               PersistentObject instantiatedDependentPersistentObject = (PersistentObject)instantiatedDependentObject;
               if ( ! instantiatedDependentPersistentObject.absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE() )
               {
                  Key persistedAbsoluteKey = instantiatedDependentPersistentObject.getPersistedAbsoluteKeyPERSISTENCE();
                  // A null persisted key means the object has no earlier location, so there is
                  // nothing to delete and no owner or descendant to resave.
                  if ( persistedAbsoluteKey != null )
                  {
                     // keys changed, mark for deletion
                     changedKeys.add( persistedAbsoluteKey );

                     // changed keys change owners, mark owners for saving
                     Model owner = instantiatedDependentPersistentObject.getOwner();
                     if ( owner != null )
                     {
                        if ( owner instanceof PersistentObject )
                        {
                           // saveOrUpdateSingleObject never skips status 3, so the owner is
                           // rewritten even when nothing else in it changed.
                           changedKeyOwners.add( owner );
                           ( (PersistentObject)owner ).getPersistentState().setStatus( 3 );
                        }
                     }

                     // changed keys change all descendants, mark descendants for saving
                     Set dependentDescendentsOfChangedKey =
                             instantiatedDependentPersistentObject.getPersistentState().getDependentObjects(
                                     instantiatedDependentPersistentObject, true, PersistenceEnums.INSTANTIATED_AND_NOT_INSTANTIATED );
                     changedKeyDependents.addAll( dependentDescendentsOfChangedKey );
                  }
               }
            }
         }
         // changed key owners may have been modified above so add these objects to the save list
         instantiatedDependentObjects.addAll( changedKeyOwners );
         // changed key children may have been modified above (for example if a parent owner key
         // is changed) so add these objects to the save list
         instantiatedDependentObjects.addAll( changedKeyDependents );

         List duplicateExceptionList = null;
         // Only DuplicatePersistentObjectException is collected. The remaining objects are still
         // saved, and all duplicates are reported together at the end. Any other exception leaves
         // the loop at once, and then no file under a changed key is deleted.
         for ( Iterator iterator = instantiatedDependentObjects.iterator(); iterator.hasNext(); )
         {
            Object instantiatedDependentObject = iterator.next();
            if ( instantiatedDependentObject instanceof PersistentObject )
            {
               try
               {
                  saveOrUpdateSingleObject( (PersistentObject)instantiatedDependentObject );
               }
               catch ( DuplicatePersistentObjectException e )
               {
                  if ( duplicateExceptionList == null )
                  {
                     duplicateExceptionList = new ArrayList();
                  }
                  duplicateExceptionList.add( e );
               }
            }
         }

         // This runs even when duplicates were collected, so old-key files of moved objects are
         // removed although another object failed to save.
         for ( Iterator iterator = changedKeys.iterator(); iterator.hasNext(); )
         {
            Key changedKey = (Key)iterator.next();
            ClassDescriptor classDescriptor = ClassDescriptor.getDescriptor( changedKey.getObjectClass() );
            deleteFiles( classDescriptor, changedKey );
         }

         if ( duplicateExceptionList != null )
         {
            throw new DuplicatePersistentObjectsException( duplicateExceptionList );
         }
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Returns without writing when the status is neither 1 nor 3, the key is unchanged, and no
    * dependent reports a modification or a changed key. Otherwise the lock version is bumped
    * before the switch, so a failing write still leaves the in-memory version one higher.
    */
   private void saveOrUpdateSingleObject( PersistentObject object )
   {
      ClassDescriptor classDescriptor =
              object.getFactory().getClassDescriptor();

      int status = object.getPersistentState().getStatus();

      // save only if the object is new, dirty, or its key or dependents changed
      if ( ( status != 1 )
              && ( status != 3 )
              && ( object.absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE() )
              && ( object.getPersistentState().allNonAccessibleDependentObjectsAreUnmodified( object, true ) )
              && ( object.getPersistentState().allAccessibleDependentObjectsHaveUnmodifiedKeys( object, true ) ) )
      {
         return;
      }

      object.incrementLockVersionPERSISTENCE();

      Key absoluteKey = object.getAbsoluteKey();

      switch ( classDescriptor.getStorageType() )
      {
         case ClassDescriptor.STORAGE_NONE :
         case ClassDescriptor.STORAGE_EMBEDDED :
            break;
         case ClassDescriptor.STORAGE_FILE :
         case ClassDescriptor.STORAGE_FOLDER_WITH_FILE :
            if ( absoluteKey == null )
            {
               throw new FetchRuntimeException( "Cannot save object with null absolute key: '" + object.toString() + "'" );
            }
            String filePath = getKeyAsRealFilePath( absoluteKey );
            byte[] fileContents = null;
            if ( classDescriptor.getStorageType() == ClassDescriptor.STORAGE_FOLDER_WITH_FILE )
            {
               createFolder( filePath );
               filePath = filePath + "/" + classDescriptor.getFolderToFilePath();
            }
            // The explicit check turns an existing target into DuplicatePersistentObjectException,
            // which saveOrUpdate collects while it goes on saving. createFile would refuse the
            // same file with a plain FetchRuntimeException, and that would end the whole save.
            if ( status == 1 )
            {
               // create new objects must not already exist
               if ( ( new File( filePath ) ).exists() )
               {
                  throw new DuplicatePersistentObjectException( absoluteKey );
               }
            }
            if ( classDescriptor.getContentType() == 1 )
            {
               // save the object
               XmlMarshaller xmlMarshaller = getXmlMarshaller();
               xmlMarshaller.loadMappings( object.getClass() );
               ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
               MarshalListener listener = getMarshalListener();
               try
               {
                  OutputStreamWriter writer = new OutputStreamWriter( byteArrayOutputStream, "UTF-8" );
                  xmlMarshaller.marshall( object, writer, listener );
               }
               catch ( UnsupportedEncodingException e )
               {
                  throw new FetchRuntimeException( e );
               }
               fileContents = byteArrayOutputStream.toByteArray();
            }
            else
            {
               fileContents = object.getPersistentDataNonXml();
            }
            // Other statuses overwrite through replaceFile. For an object whose key changed, this
            // writes at the new path, and saveOrUpdate removes the old path afterwards.
            if ( status == 1 )
            {
               createFile( filePath, fileContents );
            }
            else
            {
               replaceFile( filePath, fileContents );
            }
            break;
         case ClassDescriptor.STORAGE_FOLDER_ONLY :
            if ( absoluteKey == null )
            {
               throw new FetchRuntimeException( "Cannot save object with null absolute key: '" + object.toString() + "'" );
            }
            // Folder-only objects write no content. An existing folder is not an error because
            // createFolder's result is ignored.
            String folderPath = getKeyAsRealFilePath( absoluteKey );
            createFolder( folderPath );
            break;
         default :
            throw new FetchRuntimeException( "Unknown storage type: '" + classDescriptor.getStorageType() + "'" );
      }

      object.getPersistentState().setStatus( 2 );

      // Objects of non-accessible classes are written, but the cache is not touched for them.
      if ( object.getClassDescriptor().isAccessible() )
      {
         // a moved object's persisted (old) key leaves the cache
         if ( ! object.absoluteKeyEqualsPersistedAbsoluteKeyPERSISTENCE() )
         {
            getCache().remove( object.getClass(), object.getPersistedAbsoluteKeyPERSISTENCE() );
         }
         // cache the new id
         if ( absoluteKey != null )
         {
            getCache().put( absoluteKey, object );
         }
      }
      // the object is now persisted under its current key
      object.setPersistedRelativeKeyPERSISTENCE( null );
      object.setPersistedOwnerPERSISTENCE( null );
   }





   public void delete( PersistentObject persistentObject )
   {
      delete( Collections.singletonList( persistentObject ) );
   }


   public void delete( Collection persistentObjects )
   {
      // Files are removed first. Then the objects and their dependents leave the cache along with
      // their file info entries.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         Collection allObjectsToDelete = persistentObjects;
         for ( Iterator iterator = allObjectsToDelete.iterator(); iterator.hasNext(); )
         {
            Object object = iterator.next();
            if ( object instanceof PersistentObject )
            {
               PersistentObject persistentObject = (PersistentObject)object;
               deleteSingleObject( persistentObject );
            }
         }

         // remove objects from cache and unloads sub objects so: a) unexpected saveOrUpdate()
         // does not save deleted objects, and b) the state of deleted object is not corrupted
         // if it is save to disk by a get() then a new .save()
         unload( allObjectsToDelete, true );
      }
      finally
      {
         lock.unlock();
      }
   }

   private void deleteSingleObject( PersistentObject object )
   {
      ClassDescriptor classDescriptor = object.getClassDescriptor();

      int status = object.getPersistentState().getStatus();

      // the persisted key can be null, in that case the current absolute key is used
      Key absoluteKey = object.getPersistedAbsoluteKeyPERSISTENCE();
      if ( absoluteKey == null )
      {
         absoluteKey = object.getAbsoluteKey();
      }

      deleteFiles( classDescriptor, absoluteKey );

      object.getPersistentState().setStatus( 2 );
   }

   /**
    * Removes what saveOrUpdateSingleObject writes for each storage type. File.delete removes a
    * folder only when it is empty, so folder-with-file storage deletes the data file and all
    * children before the folder itself. For folder-only storage, a folder that still has content
    * stays in place and no error is raised, because the boolean results are ignored.
    */
   private void deleteFiles( ClassDescriptor classDescriptor, Key absoluteKey )
   {
      switch ( classDescriptor.getStorageType() )
      {
         case ClassDescriptor.STORAGE_NONE :
         case ClassDescriptor.STORAGE_EMBEDDED :
            break;
         case ClassDescriptor.STORAGE_FILE :
            {
               String filePath = getKeyAsRealFilePath( absoluteKey );
               deleteFile( filePath );
            }
            break;
         case ClassDescriptor.STORAGE_FOLDER_ONLY :
            {
               String filePath = getKeyAsRealFilePath( absoluteKey );
               deleteFolder( filePath );
            }
            break;
         case ClassDescriptor.STORAGE_FOLDER_WITH_FILE :
            {
               String folderPath = getKeyAsRealFilePath( absoluteKey );
               String filePath = folderPath + "/" + classDescriptor.getFolderToFilePath();
               deleteFile( filePath );
               deleteFolderChildren( folderPath );
               deleteFolder( folderPath );
            }
            break;
         default :
            throw new FetchRuntimeException( "Unknown storage type: '" + classDescriptor.getStorageType() + "'" );
      }
   }

   /**
    * The object folder is listed before its children. importObjects writes paths in list order and
    * creates a folder wherever the content is null.
    */
   private List<String> getFilePaths( ClassDescriptor classDescriptor, Key absoluteKey )
   {
      List<String> filePaths = new ArrayList<String>();

      String filePath;
      switch ( classDescriptor.getStorageType() )
      {
         case ClassDescriptor.STORAGE_NONE :
         case ClassDescriptor.STORAGE_EMBEDDED :
            break;

         case ClassDescriptor.STORAGE_FILE :
            {
               filePath = getKeyAsRealFilePath( absoluteKey );
               filePaths.add( filePath );
            }
            break;

         case ClassDescriptor.STORAGE_FOLDER_ONLY :
            {
               filePath = getKeyAsRealFilePath( absoluteKey );
               filePaths.add( filePath );
            }
            break;

         case ClassDescriptor.STORAGE_FOLDER_WITH_FILE :
            {
               String folderPath = getKeyAsRealFilePath( absoluteKey );
               filePaths.add( folderPath );
               filePaths.addAll( getFolderChildren( folderPath ) );
            }
            break;

         default :
            throw new FetchRuntimeException( "Unknown storage type: '" + classDescriptor.getStorageType() + "'" );
      }

      // export objects in a transition class folder and all sub folders and files
      if ( isPersistenceTransitionClass( classDescriptor ) )
      {
         String folderPath = getKeyAsRealFilePath( absoluteKey );
         filePaths.add( folderPath );
         filePaths.addAll( getFolderChildren( folderPath ) );
      }

      return filePaths;
   }

   /**
    * A class counts as a transition class when its package name contains ".persistencetransition"
    * anywhere, so sub-packages match too. The class is loaded by name only to read its package.
    */
   private boolean isPersistenceTransitionClass( ClassDescriptor classDescriptor )
   {
      String packageName = Classes.forName( classDescriptor.getDescribedClassName() ).getPackage().getName();
      boolean isPersistenceTransitionClass = packageName.contains( ".persistencetransition" );
      return isPersistenceTransitionClass;
   }

   //todo: add unit testing to prove no objects are exported if there is an export problem
   //todo: add unit testing to prove that objects from other branches are not exported
   /**
    * Export objects and owned objects found in the file system. Objects and sub-objects in memory but
    * not in the file system are not exported. The object itself and all sub-folders and files are exported.
    * Given keys must represent objects actually in the file system.
    * @param absoluteKeys keys of the root objects to export
    * @param exportedOutputStream stream the zipped exported object set is written to
    * @return the export result
    * @throws RuntimeException if an error occurs writing the stream
    */
   public ExportResult exportObjects( Collection<Key> absoluteKeys, OutputStream exportedOutputStream )
   {
      // The whole set is built in memory before anything is written. Objects that fail are left
      // out and reported in the result, while the rest are still written. The output is one
      // deflated zip entry holding the set as UTF-8 XStream XML. The stream is finished but not
      // closed, so the caller still owns and closes it.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // Build the exported objects but do not write any files to the file system.
         ExportedObjectSet exportedObjectSet = new ExportedObjectSet();
         ExportResult exportResult = exportObjects( absoluteKeys, exportedObjectSet );

         ZipOutputStream zipOutputStream = new ZipOutputStream( exportedOutputStream );
         // importObjects reads whichever entry comes first and never checks this name.
         ZipEntry entry = new ZipEntry( "1" );
         entry.setMethod( ZipOutputStream.DEFLATED );
         try
         {
            zipOutputStream.putNextEntry( entry );
            XStream xStream = new XStream();
            // the exported set's LinkedMap is written as a plain map: reflection on it needs java.util opened
            xStream.registerConverter( new MapConverter( xStream.getMapper(), LinkedMap.class ) );
            try
            {
               Writer writer = new OutputStreamWriter( zipOutputStream, "UTF-8" );
               xStream.toXML( exportedObjectSet, writer );
            }
            catch ( UnsupportedEncodingException e )
            {
               throw new FetchRuntimeException( e );
            }
            zipOutputStream.closeEntry();
            zipOutputStream.finish();
         }
         catch ( IOException e )
         {
            throw new FetchRuntimeException( e );
         }
         return exportResult;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Export objects and owned objects found in the file system. Objects and sub-objects in memory but
    * not in the file system are not exported. The object itself and all sub-folders and files are exported.
    * Given keys must represent objects actually in the file system.
    * @param absoluteKeys keys of the root objects to export
    * @param exportedObjectSet exported object set the exported objects are added to
    * @return the export result, including the failures of single objects
    */
   public ExportResult exportObjects( Collection<Key> absoluteKeys, ExportedObjectSet exportedObjectSet )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // Build the exported objects but do not write any files to the file system.
         ExportResult<Key> exportResult = new ExportResult<Key>( absoluteKeys );

         for ( Key absoluteKey : absoluteKeys )
         {
            exportSingleObject( absoluteKey, exportedObjectSet, exportResult );
         }
         return exportResult;
      }
      finally
      {
         lock.unlock();
      }
   }

   private void exportSingleObject(
           Key absoluteKey, ExportedObjectSet exportedObjectSet, ExportResult<Key> exportResult )
   {
      // Any Throwable, including a listed path that no longer exists, records a failure, and the
      // object is not added to the set, so a failed object contributes no files at all. Folders
      // are recorded with null content and files with their bytes. importObjects relies on null
      // meaning folder.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         ExportedObject exportedObject = new ExportedObject( absoluteKey );

         String onwerOrMountPointPlusSeparator = getOwnerOrMountPointFilePath( absoluteKey )
                 + FileInfo.SEPARATOR;

         Key relativeKey = absoluteKey.getRelativeKey();
         ClassDescriptor classDescriptor = ClassDescriptor.getDescriptor( relativeKey.getObjectClass() );
         List<String> filePaths = getFilePaths( classDescriptor, absoluteKey );

         for ( String filePath : filePaths )
         {
            byte[] fileContentOrNull = null;
            File file = new File( filePath );
            if ( ! file.exists() )
            {
               throw new FileNotFoundException( filePath );
            }
            else if ( file.isFile() )
            {
               fileContentOrNull = Files.contentsAsByteArray( file );
            }
            // Paths are stored relative to the owner's or mount point's folder. For example, owner
            // folder "/data/orders" and file "/data/orders/o1/item.xml" give "o1/item.xml". If the
            // prefix is not found, substringAfter returns an empty path.
            String relativePath = StringUtils.substringAfter( filePath, onwerOrMountPointPlusSeparator );
            exportedObject.addFileContent( relativePath, fileContentOrNull );
         }

         exportedObjectSet.addExportedObject( exportedObject );
         exportResult.addSuccess( absoluteKey );
      }
      catch ( Throwable t )
      {
         exportResult.addFailure( absoluteKey, t );
      }
      finally
      {
         lock.unlock();
      }
   }

   public ImportResult<Key> importObjects(
           InputStream exportedObjectSetStream, ImportProblemBehaviorEnum importProblemBehavior )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         ZipInputStream zipInputStream = new ZipInputStream( exportedObjectSetStream );
         ExportedObjectSet exportedObjectSet;
         try
         {
            // Only the first zip entry is read; any further entries are ignored.
            zipInputStream.getNextEntry();
            XStream xStream = new XStream();
            xStream.registerConverter( new MapConverter( xStream.getMapper(), LinkedMap.class ) );
            // Adding NoTypePermission.NONE first clears every earlier permission. The calls that
            // follow therefore form the complete list of types XStream will instantiate: null,
            // primitives, arrays, any Collection or Map, String, Class, and types under
            // com.eldatra.common. Any other class makes fromXML throw, which ends the import
            // before any object is verified.
            xStream.addPermission( NoTypePermission.NONE );
            xStream.addPermission( NullPermission.NULL );
            xStream.addPermission( PrimitiveTypePermission.PRIMITIVES );
            xStream.addPermission( ArrayTypePermission.ARRAYS );
            xStream.allowTypeHierarchy( Collection.class );
            xStream.allowTypeHierarchy( Map.class );
            xStream.allowTypes( new Class[] { String.class, Class.class } );
            xStream.allowTypesByWildcard( new String[] { "com.eldatra.common.**" } );
            try
            {
               Reader reader = new InputStreamReader( zipInputStream, "UTF-8" );
               exportedObjectSet = (ExportedObjectSet)xStream.fromXML( reader );
            }
            catch ( UnsupportedEncodingException e )
            {
               throw new FetchRuntimeException( e );
            }
            zipInputStream.closeEntry();
            zipInputStream.close();
         }
         catch ( IOException e )
         {
            throw new FetchRuntimeException( e );
         }
         ImportResult<Key> importResult = importObjects( exportedObjectSet, importProblemBehavior );
         return importResult;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Import exported objects into the file system. The object itself and all its sub-folders and files
    * are imported.
    * @param exportedObjectSet exported object set to import
    * @param importProblemBehavior never import any objects or only import objects if others have no problems
    * @return the import result
    */
   public ImportResult<Key> importObjects(
           ExportedObjectSet exportedObjectSet, ImportProblemBehaviorEnum importProblemBehavior )
   {
      // Runs in two passes. The first pass only verifies and records failures; nothing is written.
      // The second pass writes the files of every object not marked failed. It runs only if the
      // first pass had no failure or the behavior is IMPORT_OBJECT_EVEN_IF_OTHERS_HAVE_PROBLEMS.
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         // Verify all objects first, then write the files to the file system.
         List<ExportedObject> exportedObjects = exportedObjectSet.getExportedObjects();

         // Owners that are part of the same set are not on disk yet. Their keys are gathered so
         // the owner lookup is skipped for their dependents.
         Set<Key> importKeys = new HashSet<Key>();
         for ( ExportedObject exportedObject : exportedObjects )
         {
            Key absoluteKey = exportedObject.getAbsoluteKey();
            if ( absoluteKey != null )
            {
               importKeys.add( absoluteKey );
            }
         }
         ImportResult<Key> importResult = new ImportResult<Key>( importKeys );

         // load owners from persistent object store for verification only
         for ( ExportedObject exportedObject : exportedObjects )
         {
            Key absoluteKey = exportedObject.getAbsoluteKey();
            try
            {
               Key ownerKey = absoluteKey.getOwnerKey();
               if ( ownerKey == null )
               {
                  // this is a root object, the mount point must exist
                  String mountPointName = absoluteKey.getMountPointName();
                  MountPoint mountPoint = getMountPoint( mountPointName );
                  if ( mountPoint == null )
                  {
                     throw new MountPointNotRegisteredException( mountPointName );
                  }
               }
               else if ( ! importKeys.contains( ownerKey ) )
               {
                  // this object is an owned object, verify that the owner exists
                  Class ownerClass = ownerKey.getObjectClass();
                  PersistentObjectFactory ownerFactory =
                          ClassDescriptor.getDescriptor( ownerClass ).getPersistentObjectFactory();
                  // The owner goes through the normal load path, so verification leaves it in the
                  // cache.
                  PersistentObject owner = load( ownerFactory, ownerKey );
                  if ( owner == null )
                  {
                     String msg = "Cannot import object because owner does not exist: '" + absoluteKey + "'.";
                     throw new FetchRuntimeException( msg );
                  }
               }

               // being imported objects should all not already exist in the file system
               String onwerOrMountPointFilePath = getOwnerOrMountPointFilePath( absoluteKey );
               // Any single path already present fails the whole object; the loop stops at the
               // first such path.
               boolean aFilePathExists = false;
               for ( Iterator iter = exportedObject.getRelativePaths().iterator();
                     iter.hasNext() && ( ! aFilePathExists ); )
               {
                  String relativePath = (String)iter.next();
                  File file = new File( onwerOrMountPointFilePath, relativePath );
                  if ( file.exists() )
                  {
                     aFilePathExists = true;
                     String msg = "Cannot import object because file already exists: '" + file + "'.";
                     throw new FetchRuntimeException( msg );
                  }
               }
            }
            catch ( Throwable t )
            {
               importResult.addFailure( absoluteKey, t );
            }
         }

         if ( ( importProblemBehavior == ImportProblemBehaviorEnum.IMPORT_OBJECT_EVEN_IF_OTHERS_HAVE_PROBLEMS )
                 || ! importResult.hasItemProcessingFailed() )
         {
            // verification has passed, import the objects
            for ( ExportedObject exportedObject : exportedObjects )
            {
               Key absoluteKey = exportedObject.getAbsoluteKey();
               try
               {
                  if ( importResult.isFailedItem( absoluteKey ) )
                  {
                     // do not import failed objects
                  }
                  else
                  {
                     String onwerOrMountPointFilePath = getOwnerOrMountPointFilePath( absoluteKey );

                     // assume a list of sorted paths: folders first, files second
                     // import all the folders and files
                     for ( String relativePath : exportedObject.getRelativePaths() )
                     {
                        // Checked per path just before that path is written. A rejected path fails
                        // the object after its earlier paths have already been created.
                        checkPathInsideFolder( onwerOrMountPointFilePath, relativePath );
                        File file = new File( onwerOrMountPointFilePath, relativePath );
                        String filePath = file.getAbsolutePath();

                        byte[] fileContent = exportedObject.getFileContent( relativePath );

                        if ( fileContent == null )
                        {
                           // folder
                           createFolder( filePath );
                        }
                        else
                        {
                           // file
                           if ( file.exists() )
                           {
                              // A file may already exist here, for example when two objects in the
                              // set list the same path, so it is replaced rather than created.
                              replaceFile( filePath, fileContent );
                           }
                           else
                           {
                              createFile( filePath, fileContent );
                           }
                        }
                     }
                     importResult.addSuccess( absoluteKey );
                  }
               }
               catch ( Throwable t )
               {
                  importResult.addFailure( absoluteKey, t );
               }
            }
         }
         return importResult;
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Looks for mount point registered to the key environment's mount point name. If the key's
    * environment's mount point name is not registered, throws an exception. If the key is a root persistent
    * object, returns the file path of the mount point. Otherwise, returns the file path of the owner persistent
    * object. The returned file path represents the file or folder where the persistent object data is stored,
    * before any folder to file suffix is added.
    * @param absoluteKey persistent object key
    * @return persistent object root folder file path
    * @throws MountPointNotRegisteredException if the key's mount point is not registered
    */
   public String getOwnerOrMountPointFilePath( Key absoluteKey ) throws MountPointNotRegisteredException
   {
      String ownerOrMountPointFilePath = null;
      Key ownerKey = absoluteKey.getOwnerKey();
      if ( ownerKey == null )
      {
         // this is a root object, the mount point must exist
         String mountPointName = absoluteKey.getMountPointName();
         MountPoint mountPoint = getMountPoint( mountPointName );
         if ( mountPoint == null )
         {
            throw new MountPointNotRegisteredException( mountPointName );
         }
         ownerOrMountPointFilePath = mountPoint.getPath();
      }
      else
      {
         // object is a sub object, get the owner object's file path
         ownerOrMountPointFilePath = getKeyAsRealFilePath( ownerKey );
      }
      return ownerOrMountPointFilePath;
   }

   /**
    * Convert given key to a virtual path. This may not be a real path and there may not be
    * files in existence corresponding to the virtual path.
    *
    * @param key key
    * @return path
    */
   public String getKeyAsVirtualPath( Key key )
   {
      return key.toPathLikeString();
   }

   /**
    * Convert given key to a "real" file path. The mount point of the given key must be registered.
    *
    * @param key key
    * @throws com.eldatra.common.persistence2.MountPointNotRegisteredException if the mount point is not registered
    * @return "real" filesystem file path
    */
   public String getKeyAsRealFilePath( Key key )
   {
      String virtualPath = getKeyAsVirtualPath( key );
      String realPath = getVirtualPathAsRealFilePath( virtualPath );
      return realPath;
   }

   /**
    * When the separator is absent, StringUtils.substringBefore returns the whole string and
    * substringAfter returns an empty string, so a bare mount point name needs no special case.
    * Example: with '/' as both separators, mount point "mp" at "/data" and virtual path
    * "mp/orders/o1" give "/data/orders/o1" before normalization.
    */
   String getVirtualPathAsRealFilePath( String virtualPath )
   {
      // first path item must be mompountpointname
      String mountPointName = StringUtils.substringBefore( virtualPath, Key.SEPARATOR );

      // the rest of the items are the absolute file path
      String restOfPath = StringUtils.substringAfter( virtualPath, Key.SEPARATOR );

      // if key is just a mount point name, use the name and a blank absoluteFilePath
      if ( mountPointName.equals( "" ) )
      {
         // The name is empty only when the virtual path is empty or begins with the separator. In
         // that case the whole virtual path is looked up as the mount point name.
         mountPointName = virtualPath;
         restOfPath = "";
      }

      MountPoint mountPoint = getMountPoint( mountPointName );
      if ( mountPoint == null )
      {
         throw new MountPointNotRegisteredException( mountPointName );
      }

      // add the mount point file path to the other path items
      String filePath = mountPoint.getPath();
      if ( ! restOfPath.equals( "" ) )
      {
         filePath = filePath + FileInfo.SEPARATOR + restOfPath;
      }

      filePath = normalizePath( filePath );

      return filePath;
   }

   /**
    * Uses the write lock, so file info lookups are serialized with every load and save.
    */
   public FileInfo getFileInfo( Key absoluteKey )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         return getFileInfoBuilder().getFileInfo( absoluteKey );
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * @param path file path or folder path
    * @param childLevels child levels
    * @return a file info object or null if file info does not exist
    */
   public FileInfo getFileInfo( String path, int childLevels )
   {
      Lock lock = getWriteLock();
      lock.lock();
      try
      {
         return getFileInfoBuilder().getFileInfo( path, childLevels );
      }
      finally
      {
         lock.unlock();
      }
   }

   /**
    * Both paths are made absolute and normalized, which removes "." and ".." segments, and are
    * then compared by whole path components. With folder "/data/a", relative "../ab/x" resolves to
    * "/data/ab/x" and is rejected. An absolute relativePath replaces the folder in resolve and is
    * rejected unless it lies inside the folder.
    */
   private void checkPathInsideFolder( String folderPath, String relativePath )
   {
      Path folder = Paths.get( folderPath ).toAbsolutePath().normalize();
      Path target = folder.resolve( relativePath ).normalize();
      if ( ! target.startsWith( folder ) )
      {
         throw new FetchRuntimeException( "Cannot import path outside of folder '" + folderPath + "': '" + relativePath + "'." );
      }
   }

   /**
    * Returns null when nothing exists at the path, which loadFromFileSystem treats as a missing
    * object.
    */
   private byte[] getFileContents( String path )
   {
      byte[] contents = null;
      File file = new File( path );
      if ( file.exists() )
      {
         try
         {
            contents = Files.contentsAsByteArray( path );
         }
         catch ( IOException e )
         {
            throw new FetchRuntimeException( e );
         }
      }
      return contents;
   }

   /**
    * Missing parent folders are created first. createNewFile fails when the file exists, and that
    * is reported as a FetchRuntimeException. Only a newly created empty file receives the
    * contents.
    */
   private void createFile( String path, byte[] contents )
   {
      File file = new File( path );
      File parentFile = file.getParentFile();
      if ( ! parentFile.exists() )
      {
         parentFile.mkdirs();
      }
      boolean created = false;
      try
      {
         created = file.createNewFile();
      }
      catch ( IOException e )
      {
         throw new FetchRuntimeException( e );
      }
      if ( ! created )
      {
         throw new FetchRuntimeException( "Cannot create file because it already exists: '" +
                 file.getAbsolutePath() + "'" );
      }
      Files.append( file, contents );
   }

   /**
    * mkdirs returns false when the folder already exists. Callers ignore the result, so an
    * existing folder is accepted.
    */
   private boolean createFolder( String path )
   {
      File folder = new File( path );
      return folder.mkdirs();
   }

   private void replaceFile( String path, byte[] contents )
   {
      File file = new File( path );
      Files.replaceContents( file, contents );
   }

   private boolean deleteFile( String path )
   {
      boolean deleted = ( new File( path ) ).delete();
      return deleted;
   }

   private boolean deleteFolder( String path )
   {
      boolean deleted = ( new File( path ) ).delete();
      return deleted;
   }

   private int deleteFolderChildren( String path )
   {
      int deletedCount = Files.deleteFiles( path, true, true );
      return deletedCount;
   }

   /**
    * Canonical paths resolve ".", ".." and symbolic links before normalization.
    */
   private List<String> getFolderChildren( String folderPath )
   {
      List<String> filePaths = new ArrayList<String>();
      File[] files = Files.listFilesRecursive( new File( folderPath ) );
      for ( File file : files )
      {
         try
         {
            String normalizedPath = normalizePath( file.getCanonicalPath() );
            filePaths.add( normalizedPath );
         }
         catch ( IOException e )
         {
            throw new FetchRuntimeException( e );
         }
      }
      return filePaths;
   }


   /**
    * Validates that the persistent class described by the factory is the same as the class described
    * by the key. The validation is to help detect when a key of the wrong class is associated with a factory.
    *
    * @param relativeKey key
    * @param factory factory to validate
    */
   public void validateRelativeKeyClassMatchesFactory( Key relativeKey, PersistentObjectFactory factory )
   {
      ClassDescriptor classDescriptor = factory.getClassDescriptor();
      Class persistentClass = classDescriptor.getDescribedClass();

      if ( ! persistentClass.equals( relativeKey.getObjectClass() ) )
      {
         String msg = "Error! Factory class is not the same as key class." +
                 " Factory class: '" + persistentClass + "'" +
                 "   Key class: '" + relativeKey.getObjectClass() + "'.";
         throw new FetchRuntimeException( msg );
      }
   }

   /**
    * Normalize the file or folder path using FileInfo.normalizePath().
    *
    * @param filePath file path
    * @return normalized path
    */
   public static String normalizePath( String filePath )
   {
      return FileInfo.normalizePath( filePath );
   }



   /**
    * Example: a mount point at "/data" and directoryPath "/data/orders/o1" give "/orders/o1", then
    * "orders/o1". A directory equal to a mount point path, or one matching no mount point, yields
    * null. The first mount point whose path occurs in directoryPath wins, in the order
    * getMountPoints returns them.
    */
   public static Key TEMPbuildKeyFromDirectoryPath( Class persistentObjectClass, String directoryPath )
   {
      Key key = null;

      directoryPath = FileInfo.normalizePath( directoryPath );

      for ( Iterator iter = FileSystemPersistenceManager.getCurrent().getMountPoints().iterator(); iter.hasNext() && ( key == null ) ; )
      {
         MountPoint mountPoint = (MountPoint)iter.next();
         String mountPointPath = mountPoint.getPath();
         String relativePath = StringUtils.substringAfter( directoryPath, mountPointPath );
         if ( ! relativePath.equals( "" ) )
         {
            if ( relativePath.charAt( 0 ) == '/' )
            {
                relativePath = relativePath.substring( 1 );
            }
            if ( ! relativePath.equals( "" ) )
            {
               key = Key.newInstance( persistentObjectClass, mountPoint.getName(), null, relativePath );
            }
         }
      }

      return key;
   }

}
