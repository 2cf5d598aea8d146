package com.drasaro.util

import scala.util.control.NonFatal

/** Represents a resource that can be used in a synchronous fashion, meaning
  * that all operations in a single thread without the help of any asynchronous
  * mechanism. Implementers must define a `use` function that closes over the
  * type parameter.
  * 
  * @tparam R the type of the resource
  */
trait SyncResource[+R] {

	/** Supplies the resource to the given function.
	  *
	  * @param f a callback function
	  * @return an `Either` with `Right` if no exception occurs or `Left` if an exception occurs
	  */
	def use[A](f: R => A): Either[Throwable, A]
}

object SyncResource {

	/** Convenience method that summons an instance of a `SyncResource`.
	  *
	  * @tparam R the type of the resource
	  * @return the implicit `SyncResource[R]` instance
	  */
	def apply[R](implicit r: SyncResource[R]): SyncResource[R] = r

	/** Returns a synchronous resource that offers a resource implementation that simply calls the
	  * callback function immediately.
	  *
	  * @param x a "resource" instance to "use"
	  * @tparam R the type of the resource
	  * @return a `SyncResource[R]` instance
	  */
	def pure[R](x: R): SyncResource[R] = new SyncResource[R] {
		// Each call runs f immediately on the same x. Nothing is opened before the call or closed
		// after it.
		def use[A](f: R => A) =
			try {
				Right(f(x))
			} catch {
				// Only non-fatal throwables become Left. Errors such as OutOfMemoryError and
				// InterruptedException still propagate out of use.
				case NonFatal(e) => Left(e)
			}
	}
}
