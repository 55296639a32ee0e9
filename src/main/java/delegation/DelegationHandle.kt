package delegation

/** What a delegation screen prepares before it closes; none is prepared yet. */
interface DelegationHandle
