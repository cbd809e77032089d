/*
 * A port call, serializable with a fixed serialVersionUID so serialized copies keep matching the
 * class.
 */
package arl.terminal.marinelogger.domain.entities;

import java.io.Serializable;

public class PortCall implements Serializable {
    private static final long serialVersionUID = 1L;
}
