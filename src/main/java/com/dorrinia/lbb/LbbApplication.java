/*
 * Adds nothing to the launcher's game application and inherits all of its behaviour.
 */
package com.dorrinia.lbb;

import app.launcher.GameApplication;

public class LbbApplication extends GameApplication {

}
