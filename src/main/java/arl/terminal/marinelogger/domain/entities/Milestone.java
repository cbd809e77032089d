/*
 * A milestone entity; it declares no fields or methods.
 */
package arl.terminal.marinelogger.domain.entities;

public class Milestone {
}
