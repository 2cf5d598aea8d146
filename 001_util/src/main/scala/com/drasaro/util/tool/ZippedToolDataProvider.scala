package com.drasaro.util.tool

import java.io.{File, FileNotFoundException}
import java.net.URI
import java.nio.file.{FileSystemAlreadyExistsException, Files, Path}
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.Properties

import com.drasaro.log.Loggable
import com.drasaro.util.ZfsProviderLike
import monix.eval.Task
import monix.tail.Iterant

import scala.collection.JavaConverters._

/** Contains object-level helper functions for constructing readers and writers */
object ZippedToolDataProvider extends Loggable {

  /** Creates a ToolDataProvider to read from a zip file, providing no inner provider for aux data.
    *
    * @param zipLocation file to read
    */
  def reader(zipLocation: File)(implicit zfsp: ZfsProviderLike): ToolDataProvider[Nothing] =
    // Nothing has no values, so get can never be called and this naming function is never invoked.
    new Reader[Nothing](zipLocation, _ => ???)

  /** Creates a ToolDataProvider to read from a zip file, accepting definitions for all data that will be produced.
    *
    * @param zipLocation file to read
    * @param naming function to convert instances of DataTypes into String values
    * @tparam DataTypes The type of values used for identifying aux data entries
    */
  def reader[DataTypes](zipLocation: File, naming: DataTypes => String)(implicit zfsp: ZfsProviderLike): ToolDataProvider[DataTypes] =
    new Reader[DataTypes](zipLocation, naming)

  /** Creates a ToolDataProvider to write all primary entries from the source provider to a zip file. Note that only
    * primary entries from the source are saved into the zip. However, all DataTypes will be available when calling the
    * `ToolDataProvider.get` method on the instantiated writer.
    *
    * @param source ToolDataProvider to read from
    * @param zipLocation file to write to
    * @param metadata (optional) map of key/value pairs to save along with this provider
    */
  def writer(source: ToolDataProvider[Nothing], zipLocation: File, metadata: Map[String,String] = Map.empty)(implicit zfsp: ZfsProviderLike): ToolDataProvider[Nothing] =
    // As with reader, the naming function is unreachable for Nothing.
    new Writer[Nothing](source, zipLocation, _ => ???, metadata)

  /** Creates a ToolDataProvider to write all primary entries and aux data from the source provider to a zip file.
    *
    * @param source ToolDataProvider to read from
    * @param zipLocation file to write to
    * @param naming function to convert instances of DataTypes into String values
    * @param metadata (optional) map of key/value pairs to save along with this provider
    * @tparam DataTypes The type of values used for identifying aux data entries
    */
  def writerT[DataTypes](source: ToolDataProvider[DataTypes], zipLocation: File, naming: DataTypes => String, metadata: Map[String,String] = Map.empty)(implicit zfsp: ZfsProviderLike): ToolDataProvider[DataTypes] =
    new Writer[DataTypes](source, zipLocation, naming, metadata)

  /** Accepts a source of ToolData from a zipped file created from another instance of ZippedToolDataProvider.
    *
    * @param zipLocation file to read
    * @param naming function to convert instances of DataTypes into String values
    * @tparam DataTypes The type of values used for identifying aux data entries
    */
  class Reader[DataTypes](zipLocation: File, naming: DataTypes => String)(implicit zfsp: ZfsProviderLike)
    extends ToolDataProvider[DataTypes] with NamingConventions {

    lazy protected val zipFS = getOrCreateZipFS(zipLocation)

    def close(): Unit = zipFS.close()

    /**
     * The props file is read at most once, and its result or error is cached.
     */
    protected val loadPropsTask = Task.evalOnce { loadProps }

    def loadProps: Properties = {
      if ( ! Files.exists(propsPath) )
        throw new FileNotFoundException(propsPath.toString)

      val propsContent = Files.newInputStream(this.propsPath)
      try {
        val props = new Properties()
        props.load(propsContent)
        props
      } finally {
        propsContent.close()
      }
    }

    protected val getNumPrimaryInputs: Task[Int] = loadPropsTask.map { props =>
      val rawNum = props.getProperty(numInputsProp)
      if (rawNum == null)
        throw new NoSuchElementException(s"Missing expected props entry: '$numInputsProp'")
      else
        // A non-numeric value throws NumberFormatException here.
        rawNum.toInt
    }

    def getPrimaryEntries: Iterant[Task,ContextedToolData] = {
      Iterant.liftF(getNumPrimaryInputs).flatMap { numPrimaryInputs =>
        // The range excludes its end. A count of 0 yields an empty stream without touching any
        // data file.
        Iterant[Task].range(0, numPrimaryInputs).mapEval { inputIndex =>
          Task.eval {
            val path = getDataPath(inputIndex)

            if (Files.exists(path)) {
              ToolData.fromPath(path).inContext(path.toString)
            } else {
              throw new FileNotFoundException(s"Missing the expected <$path> file from $zipLocation")
            }
          }
        }
      }
    }

    def get(dataType: DataTypes): Task[Option[ToolData]] = Task.eval {
      val path = getAuxPath(naming(dataType))
      if (Files.exists(path)) Some(ToolData.fromPath(path)) else None
    }
  }

  /** Accepts a source of primary entry "input" tool data to together write to a zipped archive.
    * Primary entries from the source are saved into the zip; aux data is saved into the zip
    * as it is requested through the `get` method on the instantiated writer.
    * @param innerProvider ToolDataProvider to read from
    * @param zipLocation file to write to
    * @param naming function to convert instances of DataTypes into String values
    * @tparam DataTypes The type of values used for identifying aux data entries
    */
  class Writer[DataTypes](innerProvider: ToolDataProvider[DataTypes], zipLocation: File, naming: DataTypes => String, metadata: Map[String, String])(implicit zfsp: ZfsProviderLike)
    extends ToolDataProvider[DataTypes] with NamingConventions {

    lazy protected val zipFS = getOrCreateZipFS(zipLocation, createIfMissing = true)

    def close(): Unit = {
      innerProvider.close()

      zipFS.close()
    }

    /* ~ * ~ * ~ Writing Primary Inputs ~ * ~ * ~ */

    // allows for thread-safe counting of the number of primary inputs we've handled
    protected val primaryCounter = new AtomicInteger(0)

    /**
     * getAndIncrement returns the value before incrementing, so entries are numbered 0, 1, 2….
     * This matches the Reader's range starting at 0.
     */
    protected val nextPrimaryCount: Task[Int] = Task.eval { primaryCounter.getAndIncrement() }

    protected def savePrimaryEntry(ctd: ContextedToolData): Task[ContextedToolData] = {
      nextPrimaryCount
        .asyncBoundary // schedule the remaining work asynchronously
        .map { counter =>
        logger.debug(s"Copying ToolData from inner provider into a zip entry as primary entry #$counter")
        val path = ensureWriteable(getDataPath(counter))

        ctd.toolData.bracket {
          content =>
            logger.debug("About to copy some primary tool data...")
            // Files.copy without REPLACE_EXISTING throws if the target exists. Each primary entry
            // therefore needs a distinct counter value.
            val numBytesCopied = Files.copy(content, path)
            logger.debug(s"Copied $numBytesCopied into ${path.toUri}")
        }

        ToolData.fromPath(path).inContext(path.toString)
      }
    }

    // When primaryEntries is invoked, we execute the following task exactly once (by memoizing it).
    // The task asks the inner provider for all primary entries, then asks to save each individual primary entry (the results of which are collected at the end.)
    // After everything is saved, a props file is created containing settings to be read by the ZippedToolDataProvider.Reader.
    // The saved entries are returned so the user of this class may do something with them.
    lazy val getPrimaryEntries: Iterant[Task,ContextedToolData] = Iterant.liftF(Task.defer {
      // mapEval saves entries one at a time. The props file is written only after every entry is
      // saved, so if any save fails there is no props file and a Reader later fails with
      // FileNotFoundException.
      innerProvider.getPrimaryEntries.mapEval { ctd => savePrimaryEntry(ctd) }.toListL.map { storedEntries =>
        logger.debug("Writing props file for zipped version of wrapped tool data provider")
        val props = new Properties()

        // For example, three saved entries store "3", and the Reader then reads primary_0 to
        // primary_2.
        props.setProperty(numInputsProp, storedEntries.size.toString)

        for ((k, v) <- metadata) {
          // The metadata map may not override the entry count the Reader depends on.
          if (k == numInputsProp) {
            logger.warn(s"Ignoring metadata key '$numInputsProp' because it is reserved")
          } else {
            props.setProperty(k, v)
          }
        }

        val propsOut = Files.newOutputStream(propsPath)
        try {
          props.store(propsOut, null)
        } finally {
          propsOut.close()
        }

        storedEntries
      }
    }.memoize).flatMap { list => Iterant[Task].fromList(list) }

    /* ~ * ~ * ~ Writing Aux Data ~ * ~ * ~ */

    // tracks the DataTypes currently being retrieved
    protected val auxLoadCache = new ConcurrentHashMap[DataTypes, Task[Option[ToolData]]]()

    def get(dataType: DataTypes): Task[Option[ToolData]] = {
      // putIfAbsent makes the first caller's memoized task win, so concurrent calls for the same
      // dataType share one inner fetch and one copy. The losing lazyGetTask is discarded unrun.
      // Memoize also caches a failure, so a failed fetch stays failed for that dataType.
      val lazyGetTask = getAndSaveAux(dataType).memoize
      val existingGetTask = auxLoadCache.putIfAbsent(dataType, lazyGetTask)
      if (existingGetTask == null) lazyGetTask else existingGetTask
    }

    /**
     * Deferring means innerProvider.get runs only when the task is executed.
     */
    protected def getAndSaveAux(dataType: DataTypes): Task[Option[ToolData]] = Task.defer {
      innerProvider.get(dataType).map {
        case Some(loadedData) =>
          logger.trace(s"Got some data for $dataType, now saving it")
          // Distinct DataTypes must map to distinct names, or the second copy hits an existing
          // file. A name containing "/" gets its subdirectories created here.
          val path = ensureWriteable(getAuxPath(naming(dataType)))

          loadedData.bracket { content =>
            Files.copy(content, path)
          }

          Some(ToolData.fromPath(path))

        case None =>
          logger.trace(s"Acknowledging innerProvider.get($dataType) returned None")
          None
      }
    }
  }

  /* ~ * ~ * ~ Internal ZIP FS helpers  * ~ * ~ * ~ */

  protected trait NamingConventions {
    protected def zipFS: java.nio.file.FileSystem

    /**
     * Reader and Writer share these paths, so changing the layout breaks reading of existing zips.
     * For example, index 2 gives /primary_2.data and aux name "x" gives /aux/x.data.
     */
    protected def propsPath: Path = zipFS.getPath("/.props")
    protected def getDataPath(index: Int): Path = zipFS.getPath(s"/primary_$index.data")
    protected def getAuxPath(auxName: String): Path = zipFS.getPath(s"/aux/$auxName.data")

    // returns the provided param (for chaining), but ensures parent dir exists
    protected def ensureWriteable(path: Path): Path = {
      val parent = path.getParent

      if (parent != null)
        Files.createDirectories(parent)

      path
    }

    protected def numInputsProp = "tool-data-provider.num-primary-inputs"
  }

  /* ~ * ~ * ~ Internal ZIP FS helpers  * ~ * ~ * ~ */

  /** Creates a ZipFS at the provided zipLocation.
    * If a zip FS already exists, that instance will be retrieved instead of causing an error.
    * If the retrieved zip FS is closed, a warning message will be logged in hopes that it
    * aids in identifying the cause of any downstream errors resulting from having a reference
    * to a closed zip FS.
    *
    * @param zipLocation The file to write zip output to
    * @param createIfMissing Whether or not to configure the ZipFS to allow writing
    */
  private def getOrCreateZipFS(zipLocation: File, createIfMissing: Boolean = false)(implicit zfsp: ZfsProviderLike): java.nio.file.FileSystem = {
    val zipUri = URI.create("jar:" + zipLocation.toPath.toUri.normalize())

    // With "false", as the Reader passes, a missing zip file fails instead of being created.
    val env = Map("create" -> createIfMissing.toString).asJava

    try {
      logger.trace(s"Trying to getOrCreate a ZipFileSystem at $zipLocation")
      zfsp.newFileSystem(zipUri, env)
    } catch {
      // The returned file system is shared. Closing it through one provider closes it for every
      // holder of the same zip.
      case _: FileSystemAlreadyExistsException =>
        logger.trace(s"There is already a FileSystem at $zipLocation - trying again with getFileSystem")
        val fs = zfsp.getFileSystem(zipUri)

        if(!fs.isOpen) {
          logger.warn(s"Probable error scenario: the existing ZipFileSystem returned for $zipLocation was already closed!")
        }

        fs
    }
  }
}
