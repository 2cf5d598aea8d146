package com.drasaro.util.tool

/******************************************************************************
 A class that pairs together some "tool data" with "context path segments,"
 a sequence of strings which allow a tool adapter to embed a data stream into a
 nested context path. For instance, given a data stream called `data` and
 `ContextedToolData(data, List("a", "b"))`, then the tool adapter may wish to
 write `data` into a zip file entry called "a/b/data"

 Here is the structure of a tool adapter input zip file with the tool data
 inserted into various contexts:

 data.zip
 - data                            <- tool data inserted into no context
 - context1
   - data                          <- tool data inserted into context1
 - context2
   - context3
     - data                        <- tool data inserted into context2, context3
 *****************************************************************************/
object ContextedToolData {
	/** Implicit upgrade for instances of ToolData that are not in a context
	 */
	implicit def upgradeToolData(toolData: ToolData): ContextedToolData = ContextedToolData(toolData, Nil)
}
/**
 * Segments go from outermost to innermost, and Nil means no context. For example,
 * `List("context2", "context3")` places the data at "context2/context3/data".
 */
case class ContextedToolData(toolData: ToolData, contextPathSegments: List[String])
