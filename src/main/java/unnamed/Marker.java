package unnamed;

interface Marker {
}
