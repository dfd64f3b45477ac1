// Stand-in for ScrollablePanel's PanelConfig (com.kelin.scrollablepanel.library), not served by any registry:
// the settings a panel is built with (the in-tree table sets its own in initConfig, so it carries none).
package com.kelin.scrollablepanel.library;

public class PanelConfig {
}
