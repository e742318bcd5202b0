package de.braretro;

/**
 * This class is used to associate the cost of failure (VoLL) to an especific hydrounit and its associated hidraulic scenario.
 */

class hydroInfo
{
int hydroID; // Index into hidr array
String description; //descripcion of type of failure

/**
 * Stores both values as given, with no range check on hydroID.
 */
public hydroInfo(int hydroID, String description)
{
  this.hydroID = hydroID;
  this.description = description;
  
}
}
