package stepdata

/** One day's step count, as StepVerticalProgressBar.bindData takes it. */
class StepData
