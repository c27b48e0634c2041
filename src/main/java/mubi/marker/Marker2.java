package mubi.marker;

/**
 * Interface de marcação, sem métodos ou propriedades.
 */
public interface Marker2 {
}
