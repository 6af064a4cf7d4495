package cn.belrafen.cinema.https;

/**
 * Shared constants of the token client; its implementers use none of them yet.
 */
public interface ApplicationConstant {
}
