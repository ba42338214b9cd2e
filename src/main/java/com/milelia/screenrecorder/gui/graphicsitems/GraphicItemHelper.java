package com.milelia.screenrecorder.gui.graphicsitems;

public class GraphicItemHelper {
}
