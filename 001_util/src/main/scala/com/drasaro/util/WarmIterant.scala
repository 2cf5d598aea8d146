package com.drasaro.util

import cats.implicits._
import cats.effect.{Concurrent, ContextShift, Resource, Sync}
import monix.tail.Iterant

object WarmIterant {

	implicit class Wrapper[F[_]: Concurrent: ContextShift: Sync, A](cold: Iterant[F, A]) {

		/** Pulls the first element while acquiring the resource, then continues with the rest of the consumer. */
		def warm: Resource[F, Iterant[F, A]] = cold.consume.evalMap { consumer =>
			consumer.pull.map {
				// Re-emit the pulled element so the warmed stream loses nothing.
				case Right(firstX) => Iterant[F].of(firstX) ++ Iterant.fromConsumer(consumer)
				// An empty or failed source replays its halt.
				case Left(halt) => Iterant.haltS[F, A](halt)
			}
		}
	}
}
