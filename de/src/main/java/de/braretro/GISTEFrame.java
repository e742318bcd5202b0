package de.braretro;

/**
 * Options window for links between transport and electric loads: GISTCFrame's window for centroids
 * at GISDL position 21, nodes at 22 and arcs at 20.
 */
class GISTEFrame extends GISTCFrame {

  public GISTEFrame(GISFrame ggf, DeepEdit aapplet) {
    // As in GISTCFrame, arcs take the lowest position, 20, even though they are listed last.
    super(aapplet, "Transport-Electricity GIS Parameters", "TRANSPORT - ELECTRICITY GIS OPTIONS",
        new String[] {"Centroids ---> Electric Load", "Nodes     ---> Electric Load", "Arcs      ---> Electric Load"},
        21, 22, 20);
  }
}
