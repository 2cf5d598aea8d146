package com.drasaro.util

import java.util.concurrent.Semaphore

import com.drasaro.log.Loggable
import monix.eval.Task
import monix.execution.atomic.{AtomicAny, PaddingStrategy}
import monix.tail.Iterant

import scala.annotation.tailrec
import scala.collection.immutable.Queue
import scala.concurrent.Promise
import scala.util.control.NonFatal

/** Provides a blocking queue to enable some message passing between a producer and
  * a stream consumer. Since the producer can publish data independently of the
  * consumer loop, this helps to enable composition of streams where a consumer of
  * one stream can push data into another stream.
  */
object BlockingQueueIterant extends Loggable {

  /** Represents an object with a blocking push method and a method to
    * signal that the producer is done pushing items.
    */
  trait Producer[T] {
    /**
      * Pushes an item, may block if the underlying queue has met capacity;
      * throws IllegalStateException once the consumer has stopped
      */
    def push(item: T): Unit
    /**
      * Called to signal that the producer's `push` method will no longer be called
      */
    def signalEnd(): Unit
    /**
      * Called to signal that the producer will no longer produce items due to an error
      */
    def die(error: Throwable): Unit
  }

  final case class Capacity(capacity: Int) extends AnyVal

  /**
    * Default capacity for a queue.
    */
  val defaultCapacity = 128

  /** Provides an Iterant and a Producer where anything pushed into the producer
    * represents the next item in the Iterant. The blockingExecutor parameter is used
    * to start the process of running the Iterant and should be a fail-safe means of
    * running an independent thread (e.g., Akka Dispatcher or JDK Executor). The capacity
    * parameter will cause the underlying mechanism to block once the specified number
    * of items have been created but not yet pulled from the Iterant.
    *
    * A semaphore is used so push calls actually block when the capacity has been reached.
    *
    * @param producer a function that pushes items through the callback it is given
    * @param blockingExecutor an object that executes the producer in a separate thread to avoid blocking
    * @param capacity the amount of items allowed to queue up between the producer and Iterant consumer before a push blocks
    */
  def fromBlockingCallback[T](producer: (T => Unit) => Unit, blockingExecutor: Runnable => Unit, capacity: Int = defaultCapacity): Iterant[Task, T] = {
    // Suspending gives each run of the Iterant its own channel and starts the producer again.
    Iterant.suspend {
      val (sender, receiver) = channel[T](capacity)
      logger.trace(s"Requesting traversable execution on $blockingExecutor")
      blockingExecutor(() => {
        logger.trace(s"Running traversable execution")
        try {
          producer(i => {
            logger.trace(s"Sending $i")
            sender.push(i)
          })
          logger.trace(s"Producer done, signalling EOF")
          sender.signalEnd()
        } catch {
          // A non-fatal producer failure closes the channel with that error, so the consumer halts
          // with it.
          case NonFatal(err) =>
            logger.trace(s"Producer died with error", err)
            sender.die(err)
        }
      })
      receiver
    }
  }

  def channel[T](capacity: Int = defaultCapacity): (Producer[T], Iterant[Task, T]) = {
    val sendSemaphore = new Semaphore(capacity)
    // Padding keeps this heavily contended CAS cell off cache lines shared with other data.
    val stateRef = AtomicAny.withPadding(Empty: State[T], PaddingStrategy.LeftRight128)
    var didSendEOF = false
    @volatile var consumerStopped = false

    @tailrec def send(signal: Signal[T]): Unit = {
      // Any Left (end or error) terminates the channel
      def maybeSetEOF(): Unit = if (signal.isLeft) didSendEOF = true

      // The flag is set only after an end or error signal has been placed, so any later push,
      // signalEnd or die throws instead of adding to a finished stream.
      if (didSendEOF)
        throw new IllegalArgumentException("send(None) may not be called twice")
      else {
        // Each send holds one permit while its signal waits in the queue. The permit comes back
        // only when receive dequeues that signal, or at once when the signal goes straight to a
        // waiting promise. With a capacity of 128, the 129th unreceived send blocks here.
        sendSemaphore.acquire()
        if (consumerStopped) {
          // Nothing will read the signal: the permit is passed on to any other blocked send, a push
          // throws so the producer stops, and an end or error is dropped.
          sendSemaphore.release()
          if (signal.isRight) throw new IllegalStateException("the consumer has stopped")
        }
        else stateRef.get() match {
          case Empty =>
            val nextState = Sending(Queue(signal))
            if (!stateRef.compareAndSet(Empty, nextState)) {
              // The permit is returned before retrying, so the retry's own acquire is not counted
              // twice.
              sendSemaphore.release() // CAS failed, retry
              send(signal)
            }
            else
              maybeSetEOF() // CAS succeeded, sent first element

          case current@Awaiting(promises: Queue[Promise[Signal[T]]] @unchecked) =>
            if (promises.isEmpty) {
              stateRef.compareAndSet(current, Empty) // GC and retry
              send(signal)
            }
            else {
              val (promise, tail) = promises.dequeue
              val next: State[T] = if (tail.isEmpty) Empty else Awaiting(tail)

              if (!stateRef.compareAndSet(current, next)) {
                sendSemaphore.release() // CAS failed, retry
                send(signal)
              }
              else {
                maybeSetEOF()
                promise.success(signal) // CAS succeeded, good to go
                // The signal went directly to a waiting receiver and was never queued, so no
                // permit stays held for it.
                sendSemaphore.release()
              }
            }

          case current@Sending(oldQueue) =>
            val next = Sending[T](oldQueue.enqueue(signal))
            if (!stateRef.compareAndSet(current, next)) {
              sendSemaphore.release() // CAS failed, retry
              send(signal)
            }
            else
              maybeSetEOF() // CAS success, piled another element
        }
      }
    }

    @tailrec def receive(): Task[Signal[T]] = {
      stateRef.get() match {
        case Empty =>
          // Insert new Promise in the shared state
          val promise = Promise[Signal[T]]()
          if (!stateRef.compareAndSet(Empty, Awaiting(Queue(promise)))) {
            // Retry
            receive()
          }
          else {
            Task.fromFuture(promise.future)
            // ^^ NOTE: if this task gets canceled, the promise that we
            // inserted in `stateRef` won't be cleaned up - this can end
            // in a memory leak.
          }

        case current@Awaiting(promises: Queue[Promise[Signal[T]]] @unchecked) =>
          // Enqueuing a new Promise in the shared state

          val promise = Promise[Signal[T]]()
          if (!stateRef.compareAndSet(current, Awaiting(promises.enqueue(promise))))
            receive() // Retry
          else {
            // NOTE: if this task gets canceled, the promise that we
            // inserted in `stateRef` won't get fulfilled - this can
            // end in a memory leak.
            Task.fromFuture(promise.future)
          }

        case current@Sending(_) =>
          // A producer is in the process of sending elements
          current match {
            // Both branches retry. After this pass, the state is either Empty or a Sending with a
            // non-empty queue.
            case Sending(queue) if queue.isEmpty =>
              // An empty queue must always be marked as Empty
              if (!stateRef.compareAndSet(current, Empty)) {
                receive() // Retry
              }
              else
                receive() // Retry

            case Sending(queue) =>
              val (signal, tail) = queue.dequeue
              // An emptied queue collapses to Empty, so the Empty case is where the next send or
              // receive starts.
              val nextState = if (tail.isEmpty) Empty else Sending(tail)

              if (!stateRef.compareAndSet(current, nextState))
                receive() // Retry
              else {
                // Frees the permit taken by the send that queued this signal, which lets a blocked
                // producer continue.
                sendSemaphore.release()
                Task.now(signal)
              }
          }
      }
    }

    def nextReceives(): Task[Iterant[Task, T]] = {
      // Defer runs receive only when the task is evaluated. Left(None) halts normally and
      // Left(Some(e)) halts with e.
      Task.defer(receive()).map {
        case Right(value) => Iterant.Next(value, nextReceives())
        case Left(maybeError) => Iterant.Halt[Task, T](maybeError)
      }
    }

    val producer = new Producer[T] {
      override def push(item: T): Unit = send(Right(item))
      override def signalEnd(): Unit = send(EOF)
      override def die(error: Throwable): Unit = send(Left(Some(error)))
    }

    // Once the consumer stops, early or not, a push blocked for a permit is woken.
    (producer, Iterant.Suspend(nextReceives()).guarantee(Task { consumerStopped = true; sendSemaphore.release() }))
  }

  /**
   * Right carries an item, Left(None) means a normal end, and Left(Some(e)) means a failure.
   */
  private type Signal[+T] = Either[Option[Throwable], T]
  private val EOF = Left(None)

  private sealed trait State[+T]
  private case object Empty extends State[Nothing]
  private case class Sending[T](signals: Queue[Signal[T]]) extends State[T]
  private case class Awaiting[T](promises: Queue[Promise[Signal[T]]]) extends State[T]
}
