package rgl4.cena.custom.free;

/**
 * O jogo na versao free: toda a logica de Dead House, como a ZentaLia abstrata a tem.
 */
public class ZentaLia extends rgl4.cena.custom.ZentaLia {
}
