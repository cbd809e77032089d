package arl.terminal.marinelogger;

/**
 * Base of FlavorSettings for the server flavour; the Prod flavour adds nothing to it.
 */
public class ServerFlavorSettings {
}
