package unnamed;

/**
 * Passed to the public constructor of BitslicePermutation, which neither stores nor reads it.
 */
public final class ConstructionToken {
}
