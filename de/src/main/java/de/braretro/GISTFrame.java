package de.braretro;

/**
 * Options window for the transport network elements: GISTCFrame's window for centroids (with their
 * zones) at GISDL position 10, nodes at 11 and arcs at 12.
 */
class GISTFrame extends GISTCFrame {

  public GISTFrame(GISFrame ggf, DeepEdit aapplet) {
    // Here the positions follow row order: centroids 10, nodes 11, arcs 12.
    super(aapplet, "Transport GIS Parameters", "TRANSPORT NETWORK GIS OPTIONS",
        new String[] {"Centroids", "Nodes", "Arcs"}, 10, 11, 12);
  }
}
