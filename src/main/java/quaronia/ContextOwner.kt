package quaronia

/** Marks an object that holds a Context (see ContextHolder). */
interface ContextOwner
