/*
 * Holds one shared SLF4J logger, named "sharedpets", for the mod's log output.
 */
package alnoria.sharedpets.neoforge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NeoForgeLogger {
    public static final Logger LOGGER = LoggerFactory.getLogger("sharedpets");
}
