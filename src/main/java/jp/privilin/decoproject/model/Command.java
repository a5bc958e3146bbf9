/*
 * Contract for an action that offers both an `execute` and an `undo` operation.
 */
package jp.privilin.decoproject.model;

public interface Command {

	public void execute();

	public void undo();

}
