/*
 * Advances a BombermanScreen's timing counters each time the timer fires, writing the screen's
 * fields directly.
 */
import java.util.TimerTask;

final class TickTask extends TimerTask {

	private final BombermanScreen owner;

	TickTask(BombermanScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		// Counts only while no in-game menu is open and the game is in play (ACTION).
		if (!owner.inGameMenu && owner.state == GameScreen.ACTION) {
			owner.moveTicks++;
			owner.stateTicks++;
			// When the level is complete, the game is over or busyFlag is nonzero, only moveTicks
			// and stateTicks advance.
			if (owner.levelComplete || owner.gameOver || owner.busyFlag != 0) {
				// skip all updates
			} else {
				for (int j = 0; j < owner.enemyCount; j++) {
					owner.enemyDelays[j]++;
					owner.enemyTurnTicks[j]++;
				}
				if (owner.showMessage || owner.showPoints) {
					owner.messageTimer++;
				}
				// On every tenth tick, timeLeft drops by one but never below zero, and shieldTicks
				// advances while the shield is active.
				if (owner.stateTicks >= 10) {
					if (owner.timeLeft > 0) {
						owner.timeLeft--;
					}
					if (owner.shieldActive) {
						owner.shieldTicks++;
					}
					owner.stateTicks = 0;
				}
				if (owner.bombActive && !owner.remoteControl) {
					owner.fuseTicks++;
				}
				// A remote-control bomb's fuseTicks stays put, so blastTicks starts counting only
				// after fuseTicks passes fuseLength.
				if (owner.bombActive && owner.fuseTicks > owner.fuseLength) {
					owner.blastTicks++;
				}
				owner.idleCounter++;
			}
		}
	}

}
